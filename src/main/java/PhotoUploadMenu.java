/*
 * Builds one of several selection lists, chosen by mode, or, in mode 2, a browser over file-system
 * roots and directories. A selection in a list mode is passed to a DateFormatter setter, after
 * which control normally returns to the main screen through AppStart.showMainScreen. The browser
 * records each level's URL in pathSegments and its shown entries in entriesPerLevel, and keeps its
 * position in depth: a selection raises depth and a Back lowers it. Choosing a file opens it
 * through TextAndMediaUtil and shows it as the background of GameScreen. startUpload hands the
 * loaded bytes to DataStore and shows a progress alert; setProgress updates that alert's gauge,
 * and onUploadComplete clears it through the static instance.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

/** Selection menus and the photo file browser. */
public final class PhotoUploadMenu implements CommandListener {
    /**
     * Labels are read from StringTable when the class loads. getLabel maps indices 1 to 8 onto
     * them, and index 6 maps to optionLabel7 because there is no optionLabel6.
     */
    private static String optionLabel1 = StringTable.getString(457);
    private static String optionLabel2 = StringTable.getString(458);
    private static String optionLabel3 = StringTable.getString(459);
    private static String optionLabel4 = StringTable.getString(460);
    
    private static String optionLabel5 = StringTable.getString(461);
    private static String optionLabel7 = StringTable.getString(462);
    private static String optionLabel8 = StringTable.getString(463);
    private static String optionLabel9 = StringTable.getString(464);
    
    /**
     * Selects both the list that createMenuList builds and the way handleSelection and Back
     * behave: 0 genders, 1 age ranges, 2 file browser, 3 ContactCache.sortedKeys, 4 relationship
     * labels, 5 two genders, 6 ContactCache.cachedIds, and any other value a two-entry default
     * list.
     */
    private int mode = 0;
    
    /* Returns the option label for the given index.
     * If index is out of bounds, returns empty string
     */
    public static String getLabel(int index) {
        // Index 0 and any index outside 1..8 yield "". For example, getLabel(6) returns
        // optionLabel7 and getLabel(9) returns "". The numbering matches the optionIndex that
        // handleSelection computes in mode 4.
        String label = "";
        if (index == 0) {
            label = "";
        }
        else if (index == 1) {
            label = optionLabel1;
        }
        else if (index == 2) {
            label = optionLabel2;
        }
        else if (index == 3) {
            label = optionLabel3;
        }
        else if (index == 4) {
            label = optionLabel4;
        }
        else if (index == 5) {
            label = optionLabel5;
        }
        else if (index == 6) {
            label = optionLabel7;
        }
        else if (index == 7) {
            label = optionLabel8;
        }
        else if (index == 8) {
            label = optionLabel9;
        }
        return label;
    }
    /** parent "midlet" */
    private AppStart app;
    
    /** OK command for the menu lists */
    private Command okCommand;
    
    /** Back command for the menu lists */
    private Command backCommand;
    /**
     * One list per instance, built lazily by createMenuList or loadDirectory and reused
     * afterwards. A repeated createMenuList call therefore returns the same list with its
     * selection intact, which handleSelection relies on when it calls it twice in one expression.
     */
    private List list;
    
    private Form form = null;
    
    private Alert alert = null;
    
    /** The file manager property constant that stores the user's photos directory */
    private String photosDirProperty = "fileconn.dir.photos";
    
    /** initial full path to the photos directory */
    private String rootPath = "file:///e:/Images/";
    
    /**
     * URL of the directory open at each depth, with index 0 holding the starting path. The 15
     * slots cap browsing at depth 14.
     */
    private String[] pathSegments = null;
    
    private Vector[] entriesPerLevel = null;
    
    /** store root names ex. C for display */
    private Vector rootNames = null;
    
    /**
     * Raw root names from FileSystemRegistry after image filtering, gathered once on the first
     * root-level load.
     */
    private Vector rootsList = null;
    
    /**
     * Current browser level, where 0 is the root list. handleSelection raises it before resolving
     * the choice, and Back lowers it; a value of -1 means the browser was left.
     */
    private int depth = 0;
    public static PhotoUploadMenu instance = null;
    /**
     * Controls the option order in modes 0 and 4. The list is built only once, so this must be set
     * before the first showList.
     */
    private int sourceType;
    
    public PhotoUploadMenu(AppStart app, int mode) {
        this.app = app;
        this.mode = mode;
        // onUploadComplete reaches the upload alert through this static reference, so the most
        // recently constructed menu receives completion.
        PhotoUploadMenu.instance = this;
        CameraScreen.instance = null;
    }
    
    /**
     * Returns "..." for every argument.
     */
    public static String emptyLabel(int sel) {
        return "...";
    }
    
    public final void setSourceType(int s) {
        sourceType = s;
    }
    
    private Command secondaryCommand = null;
    /**
     * When true, every return to the main screen first calls ScreenBuilder.restoreScreen.
     */
    public boolean needsCleanup = false;
    
    /**
     * Builds the list for the current mode only while list is null, appends the entries, attaches
     * commands and this listener, and preselects the first entry. A later call returns the
     * existing list unchanged.
     */
    private List createMenuList() {
        switch (mode) {
            case 0:
                if (list == null) {
                    list = new List(ContactCache.genderLabel, List.IMPLICIT);
                    // sourceType 1 puts male first, 2 puts "any" first, and any other value,
                    // including 0, puts female first. The preselected entry is always the first
                    // one appended.
                    if (sourceType == 0) {
                        list.append(ContactCache.femaleLabel, null);
                        list.append(ContactCache.maleLabel, null);
                        list.append(ContactCache.anyLabel, null);
                    }
                    else if (sourceType == 1) {
                        list.append(ContactCache.maleLabel, null);
                        list.append(ContactCache.femaleLabel, null);
                        list.append(ContactCache.anyLabel, null);
                    }
                    else if (sourceType == 2) {
                        list.append(ContactCache.anyLabel, null);
                        list.append(ContactCache.femaleLabel, null);
                        list.append(ContactCache.maleLabel, null);
                    }
                    else {
                        list.append(ContactCache.femaleLabel, null);
                        list.append(ContactCache.maleLabel, null);        
                        list.append(ContactCache.anyLabel, null);
                    }
                    
                    list.addCommand(getOkCommand());
                    list.setCommandListener(this);
                    // The flags array needs at least as many entries as the list, here three, or
                    // List.setSelectedFlags throws IllegalArgumentException.
                    list.setSelectedFlags(new boolean[] {true, false, false});
                } // end if list null
                break;
                
            case 1:
                if (list == null) {
                    list = new List(StringTable.getString(465), List.IMPLICIT);
                    // The chosen text, such as "18-22", is passed as-is to
                    // DateFormatter.setAgeRange, so these strings form the value contract.
                    list.append("...", null);
                    list.append("13-17", null);        
                    list.append("18-22", null);        
                    list.append("23-29", null);        
                    list.append("30-39", null);        
                    list.append("40-49", null);        
                    list.append("50-59", null);
                    list.append("60...", null);
                    
                    list.addCommand(getOkCommand());
                    list.setCommandListener(this);
                    list.setSelectedFlags(new boolean[] {true, false, false, false, false, false, false, false});
                } // end if list null 
                break;
            case 3:
                if (list == null) {
                    list = new List(ContactCache.countryLabel, List.IMPLICIT);
                    // While the keys are not loaded, one blank entry is shown without the
                    // secondary command, and choosing it passes " " with index 0 to DateFormatter.
                    if (ContactCache.sortedKeys == null) {
                        list.append(" ", null);
                        list.addCommand(getOkCommand());
                        list.setCommandListener(this);
                        list.setSelectedFlags(new boolean[] {true});
                    }
                    else {
                        int oSize = ContactCache.sortedKeys.length;
                        boolean[] flags = new boolean[oSize];
                        for (int i = 0; i < oSize; i++) {    
                            flags[i] = false;
                            list.append(ContactCache.sortedKeys[i], null);
                        }    
                        flags[0] = true;
                        list.addCommand(getOkCommand());    
                        // Added only when real entries exist; in commandAction it returns to the
                        // main screen without recording a selection.
                        list.addCommand(getSecondaryCommand());
                        list.setCommandListener(this);
                        list.setSelectedFlags(flags);
                    }
                } // end if list null 
                break;
            case 4:
                if (list == null) {
                    list = new List(ContactCache.genderLabel, List.IMPLICIT);
                    if (sourceType == 0) {
                        // The empty first entry maps to optionIndex 0 in handleSelection, so it is
                        // the preselected value.
                        list.append("", null);
                        list.append(PhotoUploadMenu.optionLabel1, null);
                        list.append(PhotoUploadMenu.optionLabel2, null);
                        list.append(PhotoUploadMenu.optionLabel3, null);        
                        list.append(PhotoUploadMenu.optionLabel4, null);        
                        list.append(PhotoUploadMenu.optionLabel5, null);        
                    }
                    else if (sourceType == 1) {
                        // sourceType 1 swaps the first three labels for optionLabel7 to
                        // optionLabel9, which handleSelection maps to indices 6 to 8.
                        list.append("", null);
                        list.append(PhotoUploadMenu.optionLabel7, null);
                        list.append(PhotoUploadMenu.optionLabel8, null);
                        list.append(PhotoUploadMenu.optionLabel9, null);
                        list.append(PhotoUploadMenu.optionLabel4, null);
                        list.append(PhotoUploadMenu.optionLabel5, null);
                    }
                    else {
                        list.append("", null);
                        list.append(PhotoUploadMenu.optionLabel1, null);
                        list.append(PhotoUploadMenu.optionLabel2, null);
                        list.append(PhotoUploadMenu.optionLabel3, null);
                        list.append(PhotoUploadMenu.optionLabel4, null);
                        list.append(PhotoUploadMenu.optionLabel5, null);
                    }
                    list.addCommand(getOkCommand());
                    list.addCommand(getBackCommand());
                    
                    
                    list.setCommandListener(this);
                    list.setSelectedFlags(new boolean[] {true, false, false,
                    false, false, false});
                } // end if list null
                break;
            case 5:
                if (list == null) {
                    list = new List(ContactCache.genderLabel, List.IMPLICIT);
                    list.append(ContactCache.maleLabel, null);
                    list.append(ContactCache.femaleLabel, null);
                    list.addCommand(getOkCommand());
                    list.addCommand(getBackCommand());
                    list.setCommandListener(this);
                    list.setSelectedFlags(new boolean[] {true, false});
                } // end if list null 
                break;
            case 6:
                if (list == null) {
                    
                    list = new List(ContactCache.countryLabel, List.IMPLICIT);
                    // Same pattern as mode 3 but over ContactCache.cachedIds, with the selection
                    // sent to DateFormatter.pickCountry.
                    if (ContactCache.cachedIds == null) {
                        list.append(" ", null);
                        list.addCommand(getOkCommand());
                        list.setCommandListener(this);
                        list.setSelectedFlags(new boolean[] {true});
                    }
                    else {
                        int oSize = ContactCache.cachedIds.length;
                        boolean[] flags = new boolean[oSize];
                        for (int i = 0; i < oSize; i++) {    
                            flags[i] = false;
                            list.append(ContactCache.cachedIds[i], null);
                        }
                        flags[0] = true;
                        list.addCommand(getOkCommand());
                        list.addCommand(getSecondaryCommand());
                        list.setCommandListener(this);
                        list.setSelectedFlags(flags);
                    }
                }
                break;
            default:    
                if (list == null) {    
                    // Fallback for unlisted modes; handleSelection does nothing for these modes
                    // and keeps the list on screen.
                    list = new List(StringTable.getString(466), List.IMPLICIT);    
                    list.append(StringTable.getString(467), null);    
                    list.append(StringTable.getString(468), null);    
                    list.addCommand(getOkCommand());
                    list.setCommandListener(this);         
                    list.setSelectedFlags(new boolean[] {true, false});
                }
                break;
        } // end switch mode
        return list;
    } // end method
    /**
     * The screen current when an image was opened; restoreScreen shows it again.
     */
    private Displayable previousScreen = null;
    /** Create the menu list on demand and set display current to it. */
    public final void showList() {
        // Modes 0, 1 and 5 and every mode except 2 lead to the same call; only mode 2 takes the
        // browser path.
        if (mode == 5 || mode == 0 || mode == 1) {
            AppStart.getDisplay().setCurrent(createMenuList());
        }
        
        else if (mode == 2) {           // photo menu
            // Reads the platform's photos directory each time, but pathSegments[0] takes this
            // value only on the first load, while pathSegments is still null.
            rootPath = System.getProperty(photosDirProperty);
            AppStart.getDisplay().setCurrent(loadDirectory(rootPath, true));
        }
        else {
            AppStart.getDisplay().setCurrent(createMenuList());
        }
    } // end method
    
    /**
     * Display a list of files in current directory.
     */
    private List loadDirectory(String path, boolean showLabel) {
        // Every slot starts as "" so deeper levels can append to earlier segments without null
        // checks.
        if (pathSegments == null) {
            pathSegments = new String[15];
            for (int i = 0; i < pathSegments.length; i++) {
                pathSegments[i] = "";
            }
            pathSegments[0] = path;
        }
        
        if (entriesPerLevel == null) {
            entriesPerLevel = new Vector[15];
            for (int i = 0; i < entriesPerLevel.length; i++) {
                entriesPerLevel[i] = new Vector(20, 10);
            }
        }
        
        if (rootNames == null) {
            rootNames = new Vector(5, 5);
        }
        if (rootsList == null) {
            rootsList = new Vector(5, 5);
        }
        
        try {
            if (list == null) {
                // An EXCLUSIVE list produces no SELECT_COMMAND, so the OK command becomes the only
                // way to choose an entry.
                if (TextAndMediaUtil.eFlag) {
                    list = new List(StringTable.getString(469),
                    List.EXCLUSIVE);   
                }
                else {
                    list = new List(StringTable.getString(469),
                    List.IMPLICIT);            
                }
                
                list.addCommand(getOkCommand());    
                list.addCommand(getBackCommand());
                list.setCommandListener(this);
            }
            else {
                list.setTitle(StringTable.getString(469));
                list.deleteAll();
            }
            
            // Clears the level before refilling so re-entering a directory does not duplicate
            // entries. Level 0 is never cleared because the root entries are computed once.
            if (depth > 0) {
                entriesPerLevel[depth].removeAllElements();
            }
            
            Enumeration files = null;
            Connection conn = null;
            if (depth == 0) {
                
                // Root discovery runs only while rootsList is empty; later root loads reuse
                // rootNames.
                if (rootsList.size() <= 0) {
                    files = TextAndMediaUtil.filterImageNames(
                    FileSystemRegistry.listRoots());
                    // store path labels like C
                    while (files.hasMoreElements()) {
                        rootsList.addElement(files.nextElement());
                    }
                    
                    int index = TextAndMediaUtil.getModelIndex();
                    // For model indices 11, 4 and 7, every root becomes a URL entry and rootNames
                    // stays empty. The size check below then copies all roots into rootNames, so
                    // roots "C:/" and "E:/" are displayed raw and selected through rootsList.
                    if (index == 11 || index == 4 || index == 7) {
                        for (int i = 0; i < rootsList.size(); i++) {
                            String rootLabel = (String) rootsList.elementAt(i);
                            entriesPerLevel[depth].addElement("file:///" + rootLabel);
                        }
                    }
                    else { // e.g. C
                        for (int i = 0; i < rootsList.size(); i++) {
                            String rootLabel = (String) rootsList.elementAt(i);
                            if (rootLabel.indexOf(":") != -1) {
                                entriesPerLevel[depth].addElement("file:///" + rootLabel);
                            }
                            else {
                                rootNames.addElement(rootLabel);
                            }
                        }
                    }
                    // check if the path labels are different
                    if (rootNames.size() != entriesPerLevel[depth].size()) {
                        // show all root names instead
                        rootNames.removeAllElements();
                        for (int i = 0; i < rootsList.size(); i++) {
                            String o = (String) rootsList.elementAt(i);
                            rootNames.addElement(o);
                        }
                    }
                } // end if rootLabels empty
                for (int i = 0; i < rootNames.size(); i++) {
                    String label = (String) rootNames.elementAt(i);
                    list.append(label, null);
                }
            } // end if root level is selected
            else {
                // Deeper levels open the directory read-only; list("*", false) excludes hidden
                // entries before image filtering.
                FileConnection fileConn = (FileConnection) Connector.open(path, Connector.READ);
                conn = fileConn;
                files = TextAndMediaUtil.filterImageNames(fileConn.list("*", false));
            } // end else traversing directory
            
            // The depth test keeps this loop from running at the root level, where files has
            // already been consumed into rootsList.
            while (files.hasMoreElements() && depth > 0) {
                String entry = (String) files.nextElement();
                // modify list display
                list.append(entry, null);
                entriesPerLevel[depth].addElement(entry);
            }
            
            // Preselecting the first entry ensures getSelectedIndex is valid when OK is pressed on
            // a non-empty list.
            if (list.size() > 0) {
                list.setSelectedIndex(0, true);
            }
            
            // The connection is closed only on the success path; an exception skips this step.
            if (conn != null) {
                conn.close();
            }    
        }
        catch (IOException ioe) {
        }
        catch (SecurityException se) {
            // A SecurityException, raised when file access is not permitted, blanks the title but
            // still returns the list as filled so far.
            list.setTitle(" ");
        }
        
        return list;
    }
    /**
     * OK command for the menu lists.
     */
    private Command getOkCommand() {
        // Created once and shared by every list, so commandAction can recognise it by identity.
        if (okCommand == null) {
            okCommand = new Command(StringTable.getString(470), Command.OK, 0);
        }
        return okCommand;
    }
    
    private Command getSecondaryCommand() {
        if (secondaryCommand == null) {
            // This is a separate object from backCommand although both are BACK type.
            // commandAction tells them apart by identity, and this one always returns to the main
            // screen.
            secondaryCommand = new Command(StringTable.getString(33), Command.BACK, 1);
        }
        return secondaryCommand;
    }
    
    /**
     * Back command, created on demand.
     * 
     * @return Back command for menubar
     */
    private Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command(StringTable.getString(354),
            Command.BACK, 0);
        }
        
        return backCommand;
    }
    
    
    
    /**
     * Routes commands from the menu list and from the alert. returnToMainMenu collects the outcome
     * and is acted on once at the end.
     */
    public final void commandAction(Command c, Displayable s) {
        boolean returnToMainMenu = false;
        if (s == list) {
            // IMPLICIT lists deliver SELECT_COMMAND and the other lists deliver okCommand; both go
            // to handleSelection, whose result decides whether to leave.
            if (c == List.SELECT_COMMAND) {
                returnToMainMenu = handleSelection();
            }
            else if (c == okCommand) {
                returnToMainMenu = handleSelection();
            } // end else OK command
            else if (c == backCommand) {
                if (mode == 5 || mode == 0 || mode == 1 || mode == 4) {
                    returnToMainMenu = true;
                }
                else if (mode == 2) {
                    // Back in the browser steps up one level. Below 0 it leaves and drops the
                    // loaded image; otherwise it rebuilds the list from stored entries without
                    // touching the file system. For example, Back at depth 2 redisplays
                    // entriesPerLevel[1].
                    depth--;
                    if (depth < 0) {
                        TextAndMediaUtil.loadedImage = null;
                        returnToMainMenu = true;
                    }
                    else {
                        list.setTitle(StringTable.getString(469));
                        list.deleteAll();
                        if (depth == 0) {
                            // list root dir labels
                            for (int i = 0; i < rootNames.size(); i++) {
                                String label = (String) rootNames.elementAt(i);                
                                list.append(label, null);                            
                            }    
                            
                        } // end if root level is selected
                        else {
                            // Stored entries are reused here, so files added to the directory
                            // since it was read do not appear.
                            for (int i = 0; i < entriesPerLevel[depth].size(); i++) {
                                String level = (String) entriesPerLevel[depth].elementAt(i);
                                list.append(level, null);
                            }
                            
                        } // end else traversing directory
                        if (list.size() > 0) {
                            list.setSelectedIndex(0, true);
                        }                        
                    }                    
                }
                else {
                    returnToMainMenu = true;
                }
            }// end back command
            else if (c == this.secondaryCommand) {
                returnToMainMenu = true;
            }
        } // end if from list
        else if (s == null) {
            if (c == null) {
                returnToMainMenu = false;
                AppStart.getDisplay().setCurrent(list);
                TextAndMediaUtil.loadedImage = null;
                form = null;
            }
            else if (c == null) {
                if (TextAndMediaUtil.loadedBytes != null
                        && !DataStore.uploadPending 
                        && !MessageReaderThread.readyFlag) {
                    MessageReaderThread.readyFlag = true;
                    DataStore.photoBytes = TextAndMediaUtil.loadedBytes;
                    DataStore.uploadPending = true;
                }
                showAlert(AlertType.INFO, StringTable.getString(471),
                "Uploading photo to server", AppStart.getDisplay(), list, 1);
            }
        }
        else if (s == this.alert) {

            // alertAction 0 marks the message alert, whose cancel returns to the list; 1 marks the
            // upload alert, whose cancel calls Canceller.cancel and leaves the alert showing.
            if (c == this.cancelCommand) {
                if (this.alertAction == 0) {
                    returnToMainMenu = false;
                    AppStart.getDisplay().setCurrent(list);
                }
                else if (this.alertAction == 1) {
                    Canceller.cancel();
                    returnToMainMenu = false;
                }
            }
        }
        if (returnToMainMenu) {
            // Restoration must precede showMainScreen so the main screen is rebuilt over the
            // restored state.
            if (this.needsCleanup) {
                ScreenBuilder.restoreScreen();
            }
            AppStart.showMainScreen();
        }
    }
    
    private Command unusedCommandB = null;
    private Command unusedCommandC = null;
    
    /**
     * Returns true when the caller should return to the main screen. The browser (mode 2) and
     * unlisted modes return false and keep their own screen.
     */
    private boolean handleSelection() {
        String curSelection = null;
        int selectedIndex = -1;
        boolean returnAfterSelection = true;
        
        switch (mode) {
            case 0:
                // Both createMenuList calls return the same existing list, so the index and text
                // come from one selection.
                curSelection = createMenuList().getString(createMenuList().getSelectedIndex());
                DateFormatter.setLookingFor(curSelection);
                break;
                
            case 1:
                curSelection = createMenuList().getString(createMenuList().getSelectedIndex());
                DateFormatter.setAgeRange(curSelection);
                break;
                
            case 3:
                selectedIndex = createMenuList().getSelectedIndex();
                DateFormatter.updateSelectedIndex(createMenuList().
                getString(selectedIndex), selectedIndex);
                break;
            case 2:
                // file browser: directories are opened, files are loaded
                depth++;
                // Depth is raised first and then validated. At the 15-slot limit it is held at 14
                // and the selection is ignored.
                if (depth >= pathSegments.length) {                    
                    depth = pathSegments.length - 1;
                    return false;
                }
                else if (list.size() <= 0) {
                    depth--;
                    return false;
                }
                String entry = null;
                if (depth == 1) {
                    if (entriesPerLevel[0].size() == rootNames.size()) {
                        entry = (String) entriesPerLevel[0].elementAt(list.getSelectedIndex());
                    }
                    else {
                        entry = "file:///" + (String) rootsList.elementAt(list.getSelectedIndex());
                    }
                }
                else {
                    entry = list.getString(list.getSelectedIndex());
                }
                // An empty entry resolves to nothing, so the increment is undone.
                if (entry.length() <= 0) {
                    depth--;
                    return false;
                }
                if (entry.endsWith("\\") || entry.endsWith("/")) {
                    if (depth == 1) {
                        pathSegments[depth] = entry;
                    }
                    else {
                        pathSegments[depth] = pathSegments[depth - 1] + entry;
                    }
                    
                    AppStart.getDisplay().setCurrent(loadDirectory(pathSegments[depth], true));
                }
                else {
                    if (depth > 0) {
                        // non directory
                        String fileEntry = pathSegments[depth - 1] + entry;
                        // Result 0 shows the image as the background of screen 54, and result 2
                        // shows an alert that returns to the list; any other result leaves the
                        // list as it is.
                        int result = TextAndMediaUtil.openFile(fileEntry);
                        if (result == 0) {
                            previousScreen = AppStart.getDisplay().getCurrent();
                            GameScreen.setScreenId(54);                            
                            GameScreen.setBackgroundImage(TextAndMediaUtil.loadedImage);
                            AppStart.showMainScreen();
                        }
                        else if (result == 2) {
                            showAlert(AlertType.INFO, StringTable.getString(472),
                            "file is larger 400\u00a0400kb", AppStart.getDisplay(), list, 0);
                        }
                    } // end if depth > 0
                    // A file does not add a level, so depth returns to the directory's level
                    // whatever openFile returned.
                    depth--;
                } // end else non directory                
                returnAfterSelection = false;
                break;
                
            case 4:
                {
                    selectedIndex = createMenuList().getSelectedIndex();
                    curSelection = createMenuList().getString(selectedIndex);
                    int optionIndex = 0;
                    // Maps the label back to the index used by getLabel, so the same text always
                    // yields the same index whichever sourceType built the list. Text that matches
                    // no label keeps index 0.
                    if (curSelection.equals("")) {
                        optionIndex = 0;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel1)) {
                        optionIndex = 1;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel2)) {
                        optionIndex = 2;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel3)) {
                        optionIndex = 3;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel4)) {
                        optionIndex = 4;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel5)) {
                        optionIndex = 5;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel7)) {
                        optionIndex = 6;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel8)) {
                        optionIndex = 7;
                    }
                    else if (curSelection.equals(PhotoUploadMenu.optionLabel9)) {
                        optionIndex = 8;
                    }
                    DateFormatter.setRelationship(curSelection, optionIndex);
                }
                break;
            case 5:
                curSelection = createMenuList().getString(createMenuList().getSelectedIndex());
                DateFormatter.setGender(curSelection);
                break;
            case 6:
                selectedIndex = createMenuList().getSelectedIndex();
                DateFormatter.pickCountry(createMenuList().
                getString(selectedIndex), selectedIndex);
                break;
            default:
                returnAfterSelection = false;
                break;
        } // end switch mode
        return returnAfterSelection;
    } // end handle selection
    
    /**
     * The alert is created once and reused. alertType 1 attaches a 0..100 non-interactive gauge,
     * publishes it for setProgress, and replaces the cancel command; any other type removes the
     * indicator.
     */
    private void showAlert(AlertType type, String title, String message,
    Display d, Displayable next, int alertType) {
        if (this.alert == null) {
            this.alert = new Alert(title);
            this.cancelCommand = new Command(StringTable.getString(354),
            Command.BACK, 0);
            this.alert.addCommand(this.cancelCommand);
            this.alert.setCommandListener(this);
        }
        
        this.alertAction = alertType;
        
        if (this.alertAction == 1) {
            this.progressGauge = new Gauge(null, false, 100, 0);
            PhotoUploadMenu.sharedGauge = this.progressGauge;
            this.alert.removeCommand(this.cancelCommand);
            this.cancelCommand = new Command("cancel",
            Command.BACK, 0);
            this.alert.addCommand(this.cancelCommand);
            try {
                this.alert.setIndicator(this.progressGauge);
            }
            catch (IllegalArgumentException e) {
                // MicroEmulator 2.0.4 refuses every Gauge here (its Gauge never unlocks its own
                // preferred size); the alert then shows without the gauge.
            }
        }
        else {
            this.alert.setIndicator(null);
        }
        
        this.alert.setTitle(title);
        this.alert.setType(type);
        this.alert.setString(message);
        // With FOREVER the alert stays until one of its commands is handled in commandAction.
        this.alert.setTimeout(Alert.FOREVER);
        
        if (next != null) {
            // next is passed as the screen to show after the alert; the listener is reattached to
            // the alert after it becomes current.
            d.setCurrent(this.alert, next);
            this.alert.setCommandListener(this);
        }
        else {
            d.setCurrent(this.alert);
            this.alert.setCommandListener(this);
        }
    }
    
    private Gauge progressGauge = null;
    private Command cancelCommand = null;
    
    // what should happen when the alert's command is hit
    private int alertAction = 0;
    
    // gauge updated by setProgress
    private static Gauge sharedGauge = null;
    
    /**
     * Does nothing until an upload alert has published a gauge, or after onUploadComplete clears
     * it. Gauge.setValue clamps values to 0..100, and any exception here is discarded.
     */
    public static void setProgress(final int progress) {
        if (PhotoUploadMenu.sharedGauge == null) {            
            return;
        }
        try {
            PhotoUploadMenu.sharedGauge.setValue(progress);
        }
        catch (Exception e) {
            
        }
    }
    /**
     * Returns null to the display if no image has been opened since construction, because
     * previousScreen is set only then.
     */
    public final void restoreScreen() {
        AppStart.getDisplay().setCurrent(previousScreen);
    }
    
    /**
     * Uses the alert created by startUpload's showAlert. Resetting readyFlag lets another upload
     * start, and clearing sharedGauge makes later setProgress calls do nothing.
     */
    public static void onUploadComplete() {
        if (PhotoUploadMenu.instance == null) {
            return;
        }
        PhotoUploadMenu.instance.alert.setIndicator(null);
        PhotoUploadMenu.instance.alert.setString("Photo is uploaded");
        ScreenBuilder.restoreScreen();
        AppStart.showMainScreen();
        TextAndMediaUtil.loadedImage = null;
        MessageReaderThread.readyFlag = false;
        PhotoUploadMenu.sharedGauge = null;
    }
    
    public final void startUpload() {
        // Starts only when bytes are loaded, no upload is pending and readyFlag is false. Setting
        // both flags makes a repeated call during an upload do nothing.
        if (TextAndMediaUtil.loadedBytes != null) {            
            if (!DataStore.uploadPending
                        && !MessageReaderThread.readyFlag) {
                        MessageReaderThread.readyFlag = true;
                        DataStore.photoBytes = TextAndMediaUtil.loadedBytes;
                        DataStore.uploadPending = true;                        
                        // alertAction 1 routes the alert's cancel to Canceller.cancel instead of
                        // back to the list.
                        showAlert(AlertType.INFO, StringTable.getString(471),
                        "Uploading photo to server", AppStart.getDisplay(), list, 1);
                    }                                                    
        }                
    }    
}
