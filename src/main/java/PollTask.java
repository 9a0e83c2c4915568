import java.util.TimerTask;

/**
 * Timer task that calls ScreenBuilder.handleRecentSelection on each run after the first.
 */
public final class PollTask extends TimerTask {
    
    /**
     *  Number of runs since the last call.
     */
    public static int runCount = 0;
    
    
    /**
     * Handle a polling run.
     */ 
        
    public final void run() {
        try {        
            // Calls the handler on every second run: the first run only sets the count to 1, and
            // the next run handles the selection and starts the count again.
            if (PollTask.runCount > 0) {
                ScreenBuilder.handleRecentSelection();
                PollTask.runCount = 0;
            }
            // After a call the count is set back to 0 and then raised here to 1.
            PollTask.runCount++;
        }
        catch(Exception e1) { 
            
        }
    }
}
