/**
 * Holds the application's fixed interface text as an array of strings addressed by integer index,
 * filled once by the static initializer, together with a currency suffix that can be replaced at
 * runtime. Callers read entries through getString, which guards the index and returns an empty
 * string for anything outside the table or for a slot that was never assigned. For three indices
 * getString builds the text from the current currency on each call rather than returning the
 * stored entry, so setCurrency affects later lookups without the table being changed. Two further
 * indices are replaced by a single space whenever either of two static flags on TextAndMediaUtil
 * is set.
 */
public final class StringTable{
/**
 * Sized at 500, but the initializer fills only slots 0 through 491, so slots 492 to 499 stay null
 * and getString turns them into an empty string.
 */
private static String[] strings = null;
/**
 * No initializer here; the static block assigns the default as its last step, and setCurrency
 * keeps it non-null and non-empty afterwards.
 */
private static String currency;

static{
	// The index of each entry is the only key callers have, so inserting or renumbering an entry
	// shifts every later lookup; new text should go into an unused slot.
	strings = new String[500];
	// Identical texts sit in separate slots (0 and 30, 23 and 36, for example), so editing one
	// slot leaves its twin unchanged.
	strings[0 ] =( "...");
	strings[1 ] =( "be friend ");
	strings[2 ] =( "ignore ");
	strings[3 ] =( "decline ");
	strings[4 ] =( "delete a msg ");
	strings[5 ] =( "open the giftbox");
	strings[6 ] =( "give a gift");
	// The leading space marks this as a suffix meant to be joined onto another value, not a
	// standalone message.
	strings[7 ] =( "reply");
	strings[8 ] =( "view profile");
	strings[9 ] =( "my profile");
	strings[10] =( "profile ");
	strings[11] =( "view profile ");
	strings[12] =( "open");

	strings[13] =( "Your phone is not supported.");
	strings[14] =( "Error");
	strings[15] =( " encoding is not supported!");
	strings[16] =( "IO error");
	strings[17] =( "Media error");

	strings[18] =( "Cheeeese!");
	strings[19] =( "Photo");
	strings[20] =( "Back");
	strings[21] =( "Photo:");
	strings[22] =( "cancel");
	strings[23] =( "ok");
	strings[24] =( "Can't open camera.");
	strings[25] =( "Camera is unavailable");
	strings[26] =( "Security error");

	strings[27] =( "Upload");
	strings[28] =( "(");
	strings[29] =( ")");
	strings[30] =( "...");
	strings[31] =( "Password (4-15) *");
	strings[32] =( "Repeat password (4-15) *");
	strings[33] =( "Cancel");
	strings[34] =( "Clear");
	strings[35] =( "Send");
	strings[36] =( "ok");
	strings[37] =( "Smileys");

	strings[38] =( "Translit");
	strings[39] =( "Nick");

	// Months
	strings[40] =( "January");
	// With January at 40, a zero-based month number m maps to slot 40+m; for example, 11 gives 51,
	// December.
	strings[41] =( "February");
	strings[42] =( "March");
	strings[43] =( "April");
	strings[44] =( "May");
	strings[45] =( "June");
	strings[46] =( "July");
	strings[47] =( "August");
	strings[48] =( "September");
	strings[49] =( "October");
	strings[50] =( "November");
	strings[51] =( "December");

	strings[52] =( "Last visit ");
	strings[53] =( "Last visit ");

	strings[54] =( "kB");
	strings[55] =( "B");
	// Slots 56 to 58 hold empty text, which getString returns exactly as it returns an
	// out-of-range index, so a caller cannot tell the two cases apart.
	strings[56] =( "");
	strings[57] =( "");
	strings[58] =( "");
	strings[59] =( " (m");
	strings[60] =( " (f");
	strings[61] =( "encounters");
	strings[62] =( " encounters ");
	strings[63] =( " encounters ");
	strings[64] =( "(m");
	strings[65] =( "(f");

	strings[66] =( "Message ");
	strings[67] =( " to friends list?");
	strings[68] =( "\n\n Delete? \n\n");

	strings[69] =( "Password");
	strings[70] =( " (cost ");

	strings[71] =( "Status:");
	strings[72] =( "Messages");
	// The bracketed counters in this block are complete, fixed texts; the open-ended forms at 382
	// to 386 are the ones a number is appended to.
	strings[73] =( "(new: )");
	strings[74] =( "Msgs.");
	strings[75] =( "(fresh: ");
	strings[76] =( "Friends");
	strings[77] =( "Events");
	strings[78] =( "(fresh: )");
	strings[79] =( "Leaders");
	strings[80] =( "(place: )");
	strings[81] =( "Board");
	strings[82] =( "       ");
	strings[83] =( "People");
	strings[84] =( "(around: 0)");
	strings[85] =( "#");
	strings[86] =( "Press  # to change your status");

    strings[87] =( "Who cRockz?");
	strings[88] =( "place:");
	strings[89] =( "around: ");
	strings[90] =( "around: 0");
	strings[91] =( "Questions?");

	strings[92] =( "Birth day");
	strings[93] =( "Birth day");
	strings[94] =( "My Profile");

	strings[95] =( "Name");
	strings[96] =( "Surname");
	strings[97] =( "Your gender");
	// The gender letters here are upper case; lowercase versions are at 387 and 388, and versions
	// with an opening parenthesis are at 59, 60, 64 and 65.
	strings[98] =( "M");
	strings[99] =( "F");

	strings[100]=( "Save");

	strings[101]=( "Discovered by");
	strings[102]=( "Recent encounters");
	strings[103]=( "Encounters");
	strings[104]=( "Your encounters with ");
	strings[105]=( "You ");
	strings[106]=( ", last time ");
	strings[107]=( "Name: ");
	strings[108]=( "City: ");
	strings[109]=( "Status: ");
	strings[110]=( "Your encounters with ");
	strings[111]=( "Now: ");
	strings[112]=( "online");
	strings[113]=( "offline");
	strings[114]=( "Activity: ");

	strings[115]=( "Votes: ");
	strings[116]=( "Region");
	strings[117]=( "Find");
	                
	strings[118]=( "Help");
	strings[119]=( "Help");
	strings[120]=( "Main screen");
	strings[121]=( "Menu");
	strings[122]=( "What's inside?");
	strings[123]=( "Actions");
	strings[124]=( "Tips");
	strings[125]=( "Costs");
	strings[126]=( "Questions?");
	strings[127]=( "About");
	
	strings[128]=( "Name (2-15)");
	strings[129]=( "Surname (2-15)");
	strings[130]=( "*");
	strings[131]=( "Error");
	strings[132]=( "Birthday");
	strings[133]=( "Birthday");

	strings[134]=( "Hello!");
	strings[135]=( "To enter Meetapp");

	strings[136]=( "and find new friends");
	strings[137]=( " you have to ");
	strings[138]=( "register first.");
	strings[139]=( "Hello!");
	strings[140]=( "To enter Meetapp ");
	strings[141]=( "you have to");
	strings[142]=( "register first.");
	strings[143]=( "Mobile ");
	strings[144]=( "(where we should");
	strings[145]=( "send your password)");

	strings[146]=( "Register");

	strings[147]=( " Come on in! ");
	strings[148]=( " Thousands of interesting ");
	strings[149]=( "people are waiting for you!");
	strings[150]=( "Password ");
	strings[151]=( "Autologin ");
	strings[152]=( "Login");
	                  
	strings[153]=( "Remind password");

	strings[154]=( "Mobile");
	strings[155]=( "Invite a friend");

	strings[156]=( "What is your friends number");
	strings[157]=( "+");
	strings[158]=( "Invite");

	strings[159]=( "Select category");
	                
	strings[160]=( "Recover your password");
	strings[161]=( "Repeat Password");
	strings[162]=( "Birth day");
                                    
	strings[163]=( "Mobile ");
	strings[164]=( "Gifts");
	strings[165]=( "People search");
	strings[166]=( "My photo");
	strings[167]=( "My profile");
	strings[168]=( "Wallet");
	strings[169]=( "Downloads");
	strings[170]=( "Invite a friend");
	strings[171]=( "Help");
	strings[172]=( "Settings");
	strings[173]=( "Exit");
	        
	strings[174]=( "Take a picture");
	strings[175]=( "Upload");                

	strings[176]=( "Through website");
	strings[177]=( "Change");
	strings[178]=( "View");

	strings[179]=( "Buy ");
	strings[180]=( " (~");
	// getString never returns this stored value, because index 181 is rebuilt from the current
	// currency on every call.
	strings[181]=( ")");
	strings[182]=( "... \u0447\u0435\u0440\u0435\u0437 QIWI");
	strings[183]=( "Earn 2 ");
	strings[184]=( "  ");

	strings[185]=( "Buy crocos");
	strings[186]=( "with 10% off");

	strings[187]=( "online");
	strings[188]=( "by interests");
	strings[189]=( "by name / nick");                
	strings[190]=( "by contacts");
	strings[191]=( "via sms");
	strings[192]=( "via bluetooth");

	strings[193]=( "Set");
	strings[194]=( "My status");

	strings[ 195] =( " (");
	strings[ 196] =( "):");
	strings[ 197] =( "today at ");
	strings[ 198] =( "yesterday at ");
	strings[ 199] =( " at ");
	strings[ 200] =( "today from ");
	strings[ 201] =( " to ");
	strings[ 202] =( "yesterday from ");
	// The day names start with Sunday at 203, so a Sunday-first day number d from 0 to 6 maps to
	// 203+d; for example, 3 gives 206, Wed.
	strings[ 203] =( "Sun");
	strings[204]  =( "Mon");
	strings[ 205] =( "Tue");
	strings[ 206] =( "Wed");
	strings[ 207] =( "Thu");
	strings[ 208] =( "Fri");
	strings[ 209] =( "Sat");
	// This is a second month table, abbreviated, with January at 210, so zero-based month m maps
	// to 210+m.
	strings[ 210] =( "Jan");
	strings[ 211] =( "Feb");
	strings[ 212] =( "Mar");
	strings[ 213] =( "Apr");
	strings[ 214] =( "May");
	strings[ 215] =( "Jun");
	strings[ 216] =( "Jul");
	strings[ 217] =( "Aug");
	strings[ 218] =( "Sep");
	strings[ 219] =( "Oct");
	strings[ 220] =( "Nov");
	strings[ 221] =( "Dec");
	strings[ 222] =( "Su");
	strings[ 223] =( "Mo");
	strings[ 224] =( "Tu");
	strings[ 225] =( "We");
	strings[ 226] =( "Th");
	strings[ 227] =( "Fr");
	strings[ 228] =( "Sa");
	// This third month table, from 229, differs from the one at 210 only for June and July, which
	// are spelled out in full.
	strings[ 229] =( "Jan");
	strings[ 230] =( "Feb");
	strings[ 231] =( "Mar");
	strings[ 232] =( "Apr");
	strings[ 233] =( "May");
	strings[ 234] =( "June");
	strings[ 235] =( "July");
	strings[ 236] =( "Aug");
	strings[ 237] =( "Sep");
	strings[ 238] =( "Oct");
	strings[ 239] =( "Nov");
	strings[240]  =( "Dec");
	// The pair at 241/242 is the singular and plural form with no trailing space; 244/245 are the
	// same words with a trailing space so that more text can follow.
	strings[ 241] =( " time");
	strings[ 242] =( " times");
	strings[ 243] =( " / ");
	strings[ 244] =( " time ");
	strings[ 245] =( " times ");
	strings[ 246] =( "with you: ");
	strings[ 247] =( "total: ");
	strings[ 248] =( ", total: ");
	strings[ 249] =( "Opening profile... ");
                      
	strings[250] =( "your first encounter ");
    strings[251] =( "encountered: ");
	strings[252] =( "encountered ");
	strings[253] =( "sometimes");
                      
	strings[254] =( ")?");

	strings[255] =( "Board (msg cost ");
	strings[256] =( "SMS (msg cost ");
	strings[257] =( "Sending message");
	strings[258] =( "Invite a friend");

	strings[259] =( "Text");
	strings[260] =( "Gift comment");

	strings[261] =( "ok");
	strings[262] =( "All");
	strings[263] =( "Friendship");
	strings[264] =( "In");
	strings[265] =( "Sent");
	strings[266] =( "Inbox");
	strings[267] =( "Sent");
	strings[268] =( "Sent");
   
	strings[269] =( "Registr.");
	strings[270] =( "Login");
	strings[271] =( "Registration");
                
	strings[272] =( "Friends online");
	strings[273] =( "Offline");
	strings[274] =( "B-day");
	strings[275] =( "Fr. online");
	strings[276] =( "Online");
	strings[277] =( "Friends offline");
	strings[278] =( "Fr. offline");
	strings[279] =( "Friends b-days");
	strings[280] =( "Online");
	strings[281] =( "Off.");
	strings[282] =( "B-day");

	strings[283] =( "Inbox");
	strings[284] =( "Inbox");
	strings[285] =( "Sent");
                	
	// Settings
	strings[286] =( "Settings");
	strings[287] =( "Bluetooth-scanner");

	strings[288] =( " Intensive ");
                
	strings[289] =( " Basic ");
	strings[290] =( " Economic ");
	strings[291] =( " Disable ");
              
	strings[292] =( " Receive events ");
	strings[293] =( " status changes ");
	strings[294] =( " friendship ");
	strings[295] =( " the picture changes ");
	strings[296] =( " Sound notifications ");
	strings[297] =( " Messages ");
	strings[298] =( " Events ");
	strings[299] =( " Encounters ");
	strings[300] =( " Board");
	strings[301] =( " Volume ");
	strings[302] =( " Vibration ");
	        
	strings[303] =( "On/Off");
	strings[304] =( "Load profile pics");
	strings[305] =( "Load avatars");
	strings[306] =( "Board");
	strings[307] =( "Autologin");
	strings[308] =( "yes");
	strings[309] =( "no");

	strings[310] =( "Sensitivity");

	strings[311] =( "Events");

	strings[312] =( "Board");

	// Leaders
	strings[313] =( "Last week winner");
	strings[314] =( "My place");
	strings[315] =( "Leaders of this week");

	strings[316] =( "How to win?");

	strings[317] =( "It is easy \u2013 you have to");
	strings[318] =( "meet the most people");
	strings[319] =( "(don't forget to turn on");
	strings[320] =( "Bluetooth and be online).");
	strings[321] =( "The winner gets a Cup ");
	strings[322] =( " Good luck ;)");

	strings[323] =( "");

	strings[324] =( " How to win?");
	strings[325] =( " It is easy you have to meet ");
	strings[326] =( " the most people (don't forget");
	strings[327] =( " to turn on Bluetooth and be online).");
	strings[328] =( " The winner gets a Cup.");
	strings[329] =( " Good luck ;)");

	strings[330] =( " ");
	strings[331] =( " How to win?");
	strings[332] =( " It is easy \u2013 you have to ");
	strings[333] =( " meet the most people.");
	strings[334] =( " The winner gets a Cup");
	strings[335] =( " Good luck ;)");
	strings[336] =( " ");

	strings[337] =( " How to win?");
	strings[338] =( " It is easy \u2013 you have to");
	strings[339] =( " meet the most people.");
	strings[340] =( " The winner gets a Cup.");
	strings[341] =( " Good luck;)");
	strings[342] =( " ");

	strings[343] =( "Friends online");
	strings[344] =( "Offline");

	strings[345] =( "Search");
	strings[346] =( "Friends offline");
                
	strings[347] =( "Please, enter correct mobile number.");
	strings[348] =( "SMS");
	strings[349] =( "Enter mobile number");

	strings[350] =( "Call");
                
	strings[351] =( "Send SMS");

	strings[352] =( "Sending cancelled.");

	strings[353] =( "Smileys");

	strings[354] =( "Back");

	strings[355] =( "");

	strings[356] =( " ");

	strings[357] =( "Please, enter correct mobile number.");

	strings[358] =( "Sending");

	strings[359] =( "To:");

	strings[360] =( "Send");

	strings[361] =( "Back");

	strings[362] =( "SMS: ");

	strings[363] =( "Cancelled \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e.");
	strings[364] =( "Cancelled.");
	strings[365] =( "Sending is not allowed.");
                
	strings[366] =( "ok");

	// Command labels
	strings[367] =( "registration");
	strings[368] =( "send");
	strings[369] =( "download");
	strings[370] =( "back");
	strings[371] =( "exit");
	strings[372] =( "no");
	strings[373] =( "cancel");
	strings[374] =( "menu");
	strings[375] =( "yes");
	strings[376] =( "save");
	strings[377] =( "send");
	strings[378] =( "send");
	strings[379] =( "hide");
	strings[380] =( "registration");
	strings[381] =( "hide");
                
	// These prefixes deliberately lack a closing parenthesis so that a count can be appended after
	// them.
	strings[382] =( "(around: ");
	strings[383] =( "(new: ");
	strings[384] =( "(place: ?)");
	strings[385] =( "(place: ");
	strings[386] =( "(fresh: ");
	strings[387] =( "m");

	strings[388] =( "f");
	strings[389] =( "fresh: ");
	// Slots 390 and 392 are returned as a single space instead of this text whenever either
	// TextAndMediaUtil flag checked in getString is true.
	strings[390] =( "at ");
	strings[391] =( "to ");
	strings[392] =( "from ");

	strings[393] =( "new: ");
	strings[394] =( "place: ?");
	strings[395] =( "place: ");
	strings[396] =( "Write on ");
	strings[397] =( "It is impossible to add yourself as a friend. ");
                
	strings[398] =( "\n\n\n Sending SMS \n\n");
    strings[399] =( "\n\n Error, can not load data, try again \n\n");
	strings[400] =( "Smileys");
	strings[401] =( "From");

	strings[402] =( "I am looking for:");
	strings[403] =( "Age of");
	strings[404] =( "online");
	strings[405] =( "Find");
	strings[406] =( "What:");
	strings[407] =( "Translit");
	strings[408] =( " in latin");
	strings[409] =( "Send");
	strings[410] =( "People nearby");
	strings[411] =( "Were nearby");
	strings[412] =( "Nobody");
	strings[413] =( "No recent");
	strings[414] =( " text  ");
	strings[415] =( " to ");
	// The stored text is replaced by the currency form built in getString, which also adds a
	// trailing space after the comma.
	strings[416] =( " ),");
	strings[417] =( " for buying ");
	// getString keeps this stored text but prefixes it with a space, the currency and a closing
	// parenthesis.
	strings[418] =( " ) with a discount!");
	strings[419] =( "You can earn crocos inviting your friends"+
		" to Meetapp by sending an SMS with a download link from the app.");
	// Download categories
	strings[420] =( "Games");
	strings[421] =( "Video");
	strings[422] =( "MP3");
	strings[423] =( "Themes");
	strings[424] =( "Erotic");
	// The five link entries from 425 follow the same order as the five categories from 420, so
	// category 420+k pairs with entry 425+k.
	strings[425] =( "http://wapji.downloads.example/5327/");
	strings[426] =( "http://wapvi.downloads.example/5327/");
	strings[427] =( "http://wapmp3i.downloads.example/5327/");
	strings[428] =( "http://wapt.downloads.example/5327/");
	strings[429] =( "http://wap.downloads.example/5327/text/erotic.wml");
	strings[430] =( "m.meetapp.example");
	strings[431] =( " added to blacklist.");
	strings[432] =( "\n\n Shutting down \n\n");
	// Login URL parts
	strings[433] =( "http://tcp.meetapp.example/login.htm?type=");
	// The login pieces at 433 to 435 are fragments ending in a query key, to be joined in this
	// order with a value after each; getString returns them as plain text, so any escaping of
	// those values falls to whoever joins them.
	strings[434] =( "&cell=");
	strings[435] =( "&pass=");
	strings[436] =( "Wishes");
	strings[437] =( "\n\n\n Sending \n\n");
	strings[438] =( "\n\n Picture size ");
	strings[439] =( ". \n Upload? \n\n");
	strings[440] =( "\n\n Forbid receiving messages from  ");
	strings[441] =( "? \n\n");

	strings[442] =( "Friend search");
	strings[443] =( "People around");
	strings[444] =( "People search");
	strings[445] =( "Exit? ");
	strings[446] =( "switch");

	strings[447] =( "http://m.meetapp.example/download");

	strings[448] =( "Nearby");
	strings[449] =( "nearby from ");

	// Device types
	strings[450] =( "Phone");
	// The device type names fill five consecutive slots, 450 to 454.
	strings[451] =( "Smartphone");
	strings[452] =( "Computer");
	strings[453] =( "Communicator");
	strings[454] =( "Notebook");

	strings[455] =( "\n\n Sending invitation via bluetooth. \n\n");
	strings[456] =( "\n\n Invitation via bluetooth sent. \n\n");

	strings[457] =( "not married");
	strings[458] =( "in relationship");
	strings[459] =( "married");
	strings[460] =( "looking for");
	strings[461] =( "complicated");
                
	// This is a three-item subset of the relationship statuses at 457 to 461, kept in the same
	// order.
	strings[462] =( "not married");
	strings[463] =( "in relationship");
	strings[464] =( "married");
                
	strings[465] =( "Age");
	strings[466] =( "Gender");
	strings[467] =( "Woman");
	strings[468] =( "Man");
                
	strings[469] =( "Picture");
	strings[470] =( "Select");
	strings[471] =( "Upload");

	strings[472] =( "Error");
	strings[473] =( "Specified font is invalid: ");
	strings[474] =( "\n\n Limit of registrations is over. \n\n");
	strings[475] =( "\n\n Internet access is necessary. Перезапустите приложение. \n\n");
	strings[476] =( "\n\n Unknown error. \n\n");
	strings[477] =( "\n\n User with this mobile is already regstered. \n\n");
	strings[478] =( "\n\n Password sent by SMS to ");
	strings[479] =( "\n\n User with such mobile is already online. \n\n");
	strings[480] =( "\n\n There is now such user or wrong password. \n\n");
	strings[481] =( "You have to fill all fields to register. ");
	strings[482] =( "\n\n To log in enter your mobile number. \n\n");
	strings[483] =( "\n\n You have to select your country. \n\n");
	strings[484] =( "\n\n Not insufficient digits in mobile number. \n\n");
	strings[485] =( "\n\n Countries list is not loaded yet. \n\n");
	strings[486] =( "Any");
	strings[487] =( "\n\n Check your connection settings. \n\n");

	strings[488] =( "Remind a password");
	strings[489] =( " For password recovery,"+ 
		" enter your mobile number, account was registered on.");
	strings[490] =( "Recover password");
	// This is the last assigned slot; anything from 492 up reads as an empty string.
	strings[491] =( "Who Rock?");

	// It is assigned after the table and uses the same literal that setCurrency falls back to, so
	// the default and the reset value always match.
	currency = ( "\u0440.");
}

/**
 * Because lookups of 181, 416 and 418 read currency at call time, a new value shows up in every
 * later getString call; text fetched earlier keeps the old value.
 */
public static void setCurrency(String cur) {
	if (cur == null) {
		cur = ( "\u0440.");
	}
	// This check must follow the null check, since calling length() on a null value would throw;
	// both empty and null input therefore restore the default.
	if (cur.length() == 0) {
		cur = ( "\u0440.");
	}
	currency = cur;
}

/**
 * It returns whatever setCurrency last stored, or the initializer's default if setCurrency was
 * never called.
 */
public static String getCurrency() {
	return currency;
}

/**
 * It returns an empty string instead of throwing for any index outside 0 to 499; for example, -1,
 * 500 and the unassigned 495 all return an empty string.
 */
public static String getString(int index){
	if (strings == null) {
		return "";
	}
	if (index < 0) {
		return "";
	}
	if (index >= strings.length) {
		return "";
	}
	// This value is the stored default and may be overridden by the special cases below before it
	// is returned.
	String s = strings[index];

	// Strings built around the current currency
	if (index == 181) {
		// With currency "USD", index 181 gives " USD)".
		s = " " + currency + ")";
	} else if (index == 416) {
		// With currency "USD", index 416 gives " USD), ", ignoring the stored " ),".
		s = " " + currency + "), ";
	} else if (index == 418) {
		s = " " + currency + ") " + strings[index];
	}

	// Replaced by a single space when either flag is set
	else if (index == 390 || index == 392) {
		// The flags are read on each call, so toggling either one changes the result of the next
		// lookup of 390 or 392 with no refresh step.
		if (TextAndMediaUtil.centeredSmiles
				|| TextAndMediaUtil.autoLoginEnabled) {
			s = " ";
		}
	}
	// This catches the unassigned slots 492 to 499, so callers never receive null from this
	// method.
	if (s == null) {
		s = "";
	}
	return s;
}

}
