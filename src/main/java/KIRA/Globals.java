/*
 * Holds the program's shared static state: module type codes and their display names, user option
 * flags, the address list, the shadow list of stored codes and a scratch buffer of IR times.
 * saveNow and loadNow write and read the settings as one flat list whose positions must match, and
 * loadNow falls back to useDefaults on any error. saveShadow and loadShadow do the same for the
 * code list through the same SaveData and LoadData objects. parseRef, convertFromPronto and
 * tidyThis each parse space-separated four-digit hex words into Burst_Time, so each call
 * overwrites what the previous one left there, while checkIP and checkMAC validate typed
 * addresses.
 */
package KIRA;

import java.io.File;
import java.util.ArrayList;

public class Globals {
  
    // all long lived vars are kept here
    // all long lived flags are also kept here

    public static final int isReceiver = 0 ;
    public static final int isTarget   = 1 ;
    public static final int isStandAlone = 2;
    public static final int isMatrix = 3;
    public static final int isMainsSwitch = 4;
    
    public static final int isKira128_receiver = 5 ;
    public static final int isKira128_target   = 6 ;
    public static final int isKira128_standAlone = 7 ;
    
    public static final int isKiraNG_receiver = 8 ;
    public static final int isKiraNG_target   = 9 ;
    public static final int isKiraNG_standAlone = 10 ;
    
    public static final int isKira128RS232_receiver = 11 ;
    public static final int isKira128RS232_target   = 12 ;
    public static final int isKira128RS232_standAlone = 13 ;
    
    public static final int isKiraWiFi_receiver = 14 ;
    public static final int isKiraWiFi_target   = 15 ;
    public static final int isKiraWiFi_standAlone = 16 ;
    
    public static final int isKiraWiFi128_receiver = 17 ;
    public static final int isKiraWiFi128_target   = 18 ;
    public static final int isKiraWiFi128_standAlone = 19 ;
    
    public static final int isKiraPro_receiver = 20 ;
    public static final int isKiraPro_target   = 21 ;
    public static final int isKiraPro_standAlone = 22 ;
    
    public static final int isRackMountMatrix = 23;
    
    public static final int isIPSwitchPro = 24;
    public static final int isKiraCC = 25;

    /**
     * Starting value of moduleType and programType; it lies outside the 0 to 25 range of the codes
     * above.
     */
    public static final int isUnknown = 255 ;
    
    /**
     * useDefaults copies this into productionMAC; it is a well-formed address that checkMAC
     * accepts.
     */
    public static final String defaultMAC = "00:50:C2:96:D0:00"; 
    
    public static final String broadcast = "255.255.255.255";
    
    /**
     * Display names; populateTypes pairs each with a type code, giving the KiraWiFi-RS232 names
     * the isKiraWiFi128 codes 17 to 19.
     */
    public static final String KiraRStr = "Kira receiver" ;
    public static final String KiraTStr = "Kira target" ;
    public static final String KiraSStr = "Kira standAlone" ;
    public static final String IRCMStr  = "IRC Matrix";
    public static final String Kira128RStr = "Kira128 receiver" ;
    public static final String Kira128TStr = "Kira128 Target" ;
    public static final String Kira128SStr = "Kira128 standAlone" ;
    public static final String Kira128RS232RStr = "Kira128-RS232 receiver" ;
    public static final String Kira128RS232TStr = "Kira128-RS232 Target" ;
    public static final String Kira128RS232SStr = "Kira128-RS232 standAlone" ;
    public static final String KiraWiFiRStr = "KiraWiFi receiver" ;
    public static final String KiraWiFiTStr = "KiraWiFi Target" ;
    public static final String KiraWiFiSStr = "KiraWiFi standAlone" ;
    public static final String KiraWiFiRS232RStr = "KiraWiFi-RS232 receiver" ;
    public static final String KiraWiFiRS232TStr = "KiraWiFi-RS232 Target" ;
    public static final String KiraWiFiRS232SStr = "KiraWiFi-RS232 standAlone" ;
    public static final String IPSwitchStr  = "IP Manis switch 1";
    public static final String KiraProRStr = "Kira Pro receiver" ;
    public static final String KiraProTStr = "Kira Pro target" ;
    public static final String KiraProSStr = "Kira Pro standAlone" ;
    public static final String KiraNGRStr = "KiraNG receiver";
    public static final String KiraNGTStr = "KiraNG target";
    public static final String KiraNGSStr = "KiraNG standAlone";
    public static final String RackMountMatrixStr = "Rack Mount Matrix";
    
    /**
     * Most flags from here to showGuide are written by saveNow at fixed positions and read back by
     * loadNow; checkElan is not stored, so it starts true on every run.
     */
    public static boolean useAdvancedTidy = false;
    public static boolean useTidyForPronto = false;
    public static boolean useCodeAverageing = false;
    public static boolean useCodeLogging = false;
    
    public static boolean overrideType = false;
    public static boolean IpIsSelected = false;
    
    public static boolean moduleFound = false;
    
    public static boolean showAllActivity = false;
    public static boolean showGuide = true;
    
    public static boolean oneCode = false;
    
    public static boolean checkSky = true;
    public static boolean checkNEC = true;
    public static boolean checkElan = true;
    public static boolean checkMotorola = true;
    public static boolean checkRCMM = true;
    public static boolean checkKeene = true;
    public static boolean checkSony = true;
    public static boolean checkToshiba = true;
    public static boolean checkSanyo = true;
    public static boolean checkSharp = true;
    public static boolean checkPanasonic = true;
    public static boolean checkRC5 = true;
    public static boolean checkRC6 = true;
    public static boolean checkRCA = true;
    public static boolean checkAll = false;
    public static boolean checkDenon = true;

    public static boolean optimiseCodes = true;
    
    public static final int isWINDOWS = 1;
    public static final int isMAC = 2;
    public static final int isLINUX = 3;
    public static final int isOsUnknown = 255;
    
    /**
     * Starts at 0, which matches none of the OS constants above.
     */
    public static int osTYPE = 0  ;

    public static String newstr = "";
    public static String currentMAC = "";
    public static String currentIP = "192.168.255.255";
    
    public static String IRWindowData = "";

    /**
     * saveNow resets this to the same name before every save, while loadNow reads whatever name it
     * holds at the time.
     */
    public static String dataFileName = "KeeneIR.ini";
    public static String productionMAC = "";
    
    public static String DirInUse = "";
    public static String sourceIP = "" ;
    public static String hostName = "" ;
    public static File sourceFile;
    public static String moduleTypeAsString = "";

    /**
     * Index 0 of the stored settings; useDefaults restores 65432.
     */
    public static int sendPort = 65432;

    public static int moduleType = isUnknown ;
    public static int programType = isUnknown;
    public static String routingAndRepeats = "" ;

    // flag to indicate everything has been setup and ready
    public static boolean ready = false;

    /**
     * After loadNow or useDefaults, index 0 holds the "Please select" placeholder and real
     * addresses follow; saveNow skips index 0 and loadNow adds it back, so only addresses reach
     * the file.
     */
    public static ArrayList IPList = new ArrayList();
    public static ArrayList codeList = new ArrayList();

    /**
     * Working lists for the settings file; loadNow replaces loadOb with the list read from disk.
     */
    private static ArrayList loadOb = new ArrayList();
    private static ArrayList saveOb = new ArrayList();

    /**
     * Each entry is a two-element Object array of display name and Integer type code, as built by
     * populateTypes.
     */
    public static ArrayList typesOfModules = new ArrayList();

    /**
     * One saver and one loader serve both the settings and the shadow file; every operation sets
     * the file name and object first, because the previous call's values stay in place.
     */
    private static SaveData savedata = new SaveData();
    private static LoadData loaddata = new LoadData();
    
	public static CommDiscovery DoDiscovery = new CommDiscovery();
	public static CommIRData DoIRData = new CommIRData();
        
    // shadow Array contains the stored codes, indexed by code number:
    //	shadowArray[Code Number]
    public static ArrayList codeShadow = new ArrayList();
    /**
     * saveShadow and loadShadow use fullShadowPath, which starts as this bare name.
     */
    public static String shadowFileName = "shadow.xml";
    public static String fullShadowPath = shadowFileName ;

    public static Activity activity = new Activity();
    public static String IRCodeFileName = "";
    public static String IRCodeShortName = "";

    /**
     * Creating an instance resets fullShadowPath to the bare file name, discarding any path set
     * earlier; all other state is static and untouched.
     */
    public Globals()
    {
        fullShadowPath = shadowFileName ;
    }

    /**
     * Appends 24 name and code pairs in display order, covering every code except isIPSwitchPro,
     * isKiraCC and isUnknown; the list is not cleared first, so a second call appends a second
     * copy.
     */
    public static void populateTypes(){
		// A fresh array is made for each entry because the list stores references; reusing one
		// array would leave every entry showing the last name and code.
		Object type[] = new Object[2];  // name of type, number of type.
		type[0] = KiraRStr;
		type[1] = new Integer(Globals.isReceiver);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = KiraTStr;
		type[1] = new Integer(Globals.isTarget);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = KiraSStr;
		type[1] = new Integer(Globals.isStandAlone);
		typesOfModules.add(type);
		type = new Object[2];
		type[0] = IRCMStr;
		type[1] = new Integer(Globals.isMatrix);
		typesOfModules.add(type);
                type = new Object[2];
		type[0] = IPSwitchStr;
		type[1] = new Integer(Globals.isMainsSwitch);
		typesOfModules.add(type);
		type = new Object[2];
		type[0] = Kira128RStr;
		type[1] = new Integer(Globals.isKira128_receiver);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = Kira128TStr;
		type[1] = new Integer(Globals.isKira128_target);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = Kira128SStr;
		type[1] = new Integer(Globals.isKira128_standAlone);
		typesOfModules.add(type);
		type = new Object[2];
		type[0] = KiraNGRStr;
		type[1] = new Integer(Globals.isKiraNG_receiver);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = KiraNGTStr;
		type[1] = new Integer(Globals.isKiraNG_target);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = KiraNGSStr;
		type[1] = new Integer(Globals.isKiraNG_standAlone);
		typesOfModules.add(type);
                type = new Object[2];
		type[0] = Kira128RS232RStr;
		type[1] = new Integer(Globals.isKira128RS232_receiver);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = Kira128RS232TStr;
		type[1] = new Integer(Globals.isKira128RS232_target);
		typesOfModules.add(type); 
		type = new Object[2];
		type[0] = Kira128RS232SStr;
		type[1] = new Integer(Globals.isKira128RS232_standAlone);
		typesOfModules.add(type);
                type = new Object[2];
		type[0] = KiraWiFiRStr;
		type[1] = new Integer(Globals.isKiraWiFi_receiver);
		typesOfModules.add(type); 
                type = new Object[2];
		type[0] = KiraWiFiTStr;
		type[1] = new Integer(Globals.isKiraWiFi_target);
		typesOfModules.add(type); 
                type = new Object[2];
		type[0] = KiraWiFiSStr;
		type[1] = new Integer(Globals.isKiraWiFi_standAlone);
		typesOfModules.add(type);
                type = new Object[2];
		type[0] = KiraWiFiRS232RStr;
		type[1] = new Integer(Globals.isKiraWiFi128_receiver);
		typesOfModules.add(type); 
                type = new Object[2];
		type[0] = KiraWiFiRS232TStr;
		type[1] = new Integer(Globals.isKiraWiFi128_target);
		typesOfModules.add(type); 
                type = new Object[2];
		type[0] = KiraWiFiRS232SStr;
		type[1] = new Integer(Globals.isKiraWiFi128_standAlone);
		typesOfModules.add(type);
                type = new Object[2];
		type[0] = KiraProRStr;
		type[1] = new Integer(Globals.isKiraPro_receiver );
		typesOfModules.add(type); 
                type = new Object[2];
		type[0] = KiraProTStr;
		type[1] = new Integer(Globals.isKiraPro_target);
		typesOfModules.add(type); 
                type = new Object[2];
		type[0] = KiraProSStr;
		type[1] = new Integer(Globals.isKiraPro_standAlone);
		typesOfModules.add(type);
                type = new Object[2];
		type[0] = RackMountMatrixStr;
		type[1] = new Integer(Globals.isRackMountMatrix);
		typesOfModules.add(type);
                
    }

    /**
     * Builds a flat list of 29 fixed values followed by the saved addresses and hands it to
     * SaveData. The order is the file format: loadNow reads each value back by index, so adding,
     * removing or moving an entry here needs the same change there, including the start index of
     * the addresses.
     */
    public static void saveNow(){
    	dataFileName = "KeeneIR.ini" ;
    	int x = 0;
    	
    	// Without clearing, the new values would follow the previous save's and loadNow, reading
    	// from index 0, would get the old ones.
    	saveOb.clear();

        saveOb.add(new Integer(sendPort));
        
        saveOb.add(productionMAC);
        
        saveOb.add(new Boolean(useAdvancedTidy));
        saveOb.add(new Boolean(useTidyForPronto));
        saveOb.add(new Boolean(useCodeAverageing));
        saveOb.add(new Boolean(useCodeLogging));
		
        saveOb.add(new Boolean(overrideType));
        saveOb.add(new Boolean(IpIsSelected));
        
        saveOb.add(new Boolean(moduleFound));
        
        saveOb.add(new Boolean(showAllActivity));
        
        saveOb.add(new Boolean( oneCode));
        
        // Index 11; loadNow falls back to the working directory when this is empty.
        saveOb.add(DirInUse);
        
        // Positions 12 to 25 in this order; Elan is not included, and Denon follows at 26 after
        // checkAll.
        saveOb.add(new Boolean( checkSky));
        saveOb.add(new Boolean( checkNEC));
        saveOb.add(new Boolean( checkMotorola));
        saveOb.add(new Boolean( checkRCMM));
        saveOb.add(new Boolean( checkKeene));
        saveOb.add(new Boolean( checkSony));
        saveOb.add(new Boolean( checkToshiba));
        saveOb.add(new Boolean( checkSanyo));
        saveOb.add(new Boolean( checkSharp));
        saveOb.add(new Boolean( checkPanasonic));
        saveOb.add(new Boolean( checkRC5));
        saveOb.add(new Boolean( checkRC6));
        saveOb.add(new Boolean( checkRCA));
        saveOb.add(new Boolean( checkAll));    
        
        saveOb.add(new Boolean( checkDenon));
        
        saveOb.add(new Boolean( optimiseCodes));
        
        // Last fixed value, at index 28; loadNow takes everything after it as an address.
        saveOb.add(new Boolean( showGuide));
    	
        savedata.setFileName(dataFileName);

        // Starts at 1 to skip the placeholder; with five entries in IPList, four addresses are
        // appended at indices 29 to 32.
        for(x=1;x<IPList.size();x++)
        {
            saveOb.add(IPList.get(x));
        }
	
        savedata.setObject(saveOb);

        savedata.saveNow();
    }
    
    /**
     * Writes the whole codeShadow list to fullShadowPath; the shared saver keeps this name, which
     * is why saveNow sets its own each time.
     */
    public static void saveShadow(){
        savedata.setFileName(fullShadowPath);
        savedata.setObject(codeShadow);
        savedata.saveNow();
    }

    /**
     * Reads the settings file, assigns each field from the position saveNow wrote it to, then
     * rebuilds IPList from whatever follows index 28. It returns true whether or not the file
     * could be read, so callers cannot tell a load from a fallback to defaults.
     */
    public static boolean loadNow(){
    	loadOb.clear();
        loaddata.setFileName(dataFileName);
        loaddata.loadNow();
        try{
        	// A missing file, a list shorter than 29 entries or a value of another type throws
        	// inside this block and sends control to useDefaults.
        	loadOb = (ArrayList)loaddata.getObject();
	        sendPort = ((Integer) loadOb.get(0)).intValue();
			
	        productionMAC = ((String) loadOb.get(1));
			
	        useAdvancedTidy  = ((Boolean) loadOb.get(2)).booleanValue();
	        useTidyForPronto  = ((Boolean) loadOb.get(3)).booleanValue();
			
	        useCodeAverageing = ((Boolean) loadOb.get(4)).booleanValue();
	        useCodeLogging = ((Boolean) loadOb.get(5)).booleanValue();
			
	        overrideType = ((Boolean) loadOb.get(6)).booleanValue();
	        IpIsSelected = ((Boolean) loadOb.get(7)).booleanValue();
	        moduleFound  = ((Boolean) loadOb.get(8)).booleanValue();
			
	        showAllActivity  = ((Boolean) loadOb.get(9)).booleanValue();
	        
	        oneCode = ((Boolean) loadOb.get(10)).booleanValue();
	        
            DirInUse = ((String) loadOb.get(11));
	        
	        checkSky = ((Boolean) loadOb.get(12)).booleanValue();
	        checkNEC = ((Boolean) loadOb.get(13)).booleanValue();
	        checkMotorola = ((Boolean) loadOb.get(14)).booleanValue();
	        checkRCMM = ((Boolean) loadOb.get(15)).booleanValue();
	        checkKeene = ((Boolean) loadOb.get(16)).booleanValue();
	        checkSony = ((Boolean) loadOb.get(17)).booleanValue();
	        checkToshiba = ((Boolean) loadOb.get(18)).booleanValue();
	        checkSanyo = ((Boolean) loadOb.get(19)).booleanValue();
	        checkSharp = ((Boolean) loadOb.get(20)).booleanValue();
	        checkPanasonic = ((Boolean) loadOb.get(21)).booleanValue();
	        checkRC5 = ((Boolean) loadOb.get(22)).booleanValue();
	        checkRC6 = ((Boolean) loadOb.get(23)).booleanValue();
	        checkRCA = ((Boolean) loadOb.get(24)).booleanValue();
	        checkAll = ((Boolean) loadOb.get(25)).booleanValue(); 
	        
	        checkDenon = ((Boolean) loadOb.get(26)).booleanValue();
	        
	        optimiseCodes = ((Boolean) loadOb.get(27)).booleanValue();
	        
	        showGuide = ((Boolean) loadOb.get(28)).booleanValue();
            

            // How many IP address have been saved ? - (All the above item are added above + number of IP addresses) 
            int start_of_ipaddresses = 29;  // DataFile was saved at this point
            
            // x is the number of addresses after the fixed block; with 33 entries x is 4 and y
            // runs from 29 to 32.
            int z = loadOb.size();
            int x = z - start_of_ipaddresses;
            
            // The placeholder goes back at index 0 before the addresses, matching the layout
            // saveNow skips.
            IPList.clear();
            IPList.add("Please select");

            for(int y=z-x;y<z;y++)
            {
		IPList.add(loadOb.get(y));
            }   

            
        }catch(Exception e){System.out.println("Globals load" + e.getMessage());
            // Fields assigned before the failure keep their loaded values unless useDefaults
            // resets them.
            useDefaults();
        }

        // Forced off after every load, whatever was stored, so no address counts as chosen at
        // start.
        IpIsSelected = false;
		
        // matches("") is true only for an empty string, so an empty stored directory falls back to
        // the working directory.
        if(DirInUse.matches("")){DirInUse = System.getProperty("user.dir");}
        
        ready = true;
    	
        return ready;
	}
	
	/**
	 * Loads the code list from fullShadowPath, using an empty list when the loader returns null,
	 * then makes sure the list is long enough to be indexed by code number.
	 */
	public static void loadShadow(){
        loaddata.clearObj();
        loaddata.setFileName(fullShadowPath);
        loaddata.loadNow();
        try{
            // A stored value that is not an ArrayList throws at the cast, leaving codeShadow as it
            // was before the call.
            if(loaddata.getObject()!= null)
            {
                codeShadow = (ArrayList)loaddata.getObject();
            }else{
                codeShadow = new ArrayList();
            }

        }catch(Exception e){System.out.println(e.getMessage());}
        // Make sure the array can be used
        if(codeShadow.size()<130){
            // A list under 130 entries is padded with empty strings up to 200; the 128 entries
            // useDefaults creates become 200, while a list of 130 or more keeps its loaded size.
            String dummy = "";
            for(int i=codeShadow.size();i<200;i++){codeShadow.add(dummy);}
            // Written back so the file already has the padded size on the next load.
            saveShadow(); // and save the result.
        }
	}


    /**
     * Resets the settings to fixed values after a failed load. The protocol check flags,
     * optimiseCodes and showGuide are not touched and keep whatever they held.
     */
    private static void useDefaults(){
        
        // No file can be loaded, use the default setup
		dataFileName = "KeeneIR.ini";
        // Fill in the the IP Address array
        IPList.clear();
        // Index 0 is the placeholder, followed by four preset addresses.
        IPList.add("Please select");
		IPList.add("192.168.1.31");

		IPList.add("192.168.1.32");
		IPList.add("192.168.1.33");

		IPList.add("192.168.100.61");

        sendPort = 65432;
        productionMAC = defaultMAC;
        
        useAdvancedTidy = false;
        useTidyForPronto = false;
        useCodeAverageing = false;
        useCodeLogging = false;
		
        overrideType = false;
        IpIsSelected = false;
        
        moduleFound = false;
        
        showAllActivity = false;
        
        oneCode  = false;
        
        DirInUse = System.getProperty("user.dir");
        
        String dummy = "";
		codeShadow.clear();
		// 128 empty entries; loadShadow pads this to 200 if it runs afterwards.
		for(int i=0;i<128;i++){codeShadow.add(dummy);}
    
    }

	/**
	 * Shared scratch buffer of header words and times; parseRef, convertFromPronto and tidyThis
	 * each reset and refill it, so it holds only the most recent call's words.
	 */
	static public int[] Burst_Time = new int[ 512 ] ;
	static public String CS = "" ;
	static public int DevCode = 0 ;
	static public int CmdCode = 0 ;
	static public int CustCode = 0 ;
	static public int Pair_Count = 0 ;

        /**
         * Set by parseRef from the high byte of the first word; convertFromPronto uses a local of
         * the same name instead.
         */
        static public int freq ;
	static public String IR_data ;
	static public String codeType = "" ;
	static public String codeFormat = "" ;
	static public String num_of_pairs = "" ;
	static public String originalData = "" ;
	static public String returnHdr = "" ;
	static public String newData = "" ;
	static public int Lead_burst = 0 ;
	static public int Lead_space = 0 ;
	
	/**
	 * Splits a code into words, each four hex digits followed by one separator character, and
	 * stores them in Burst_Time from index 0. The first word packs carrier frequency and pair
	 * count, and the next two hold the lead-in burst and space.
	 */
	static public void parseRef( String data ) {
		short X  = 0 ;
		String tmpStr  = "" ;
		int y = 0 ;
		int codeLength = data.length() ;
		for ( X = 0 ; X < 512 ; X++){
			Burst_Time[ X ] = 0 ;
		}
		try{
			// each hex value is 4 characters followed by a separator
			for ( X = 0 ; X < codeLength ; X+=5) {
				// The last word needs no trailing separator: "0001 0002" has length 9 and X takes
				// 0 and 5. A short final word, a non-hex word or more than 512 words throws and
				// stops parsing, keeping the words read so far.
				tmpStr = data.substring( X, X + 4 ) ;				
				Burst_Time[ y ] = Integer.parseInt(  tmpStr ,  16 ) ;
				y++ ;
			}
		}catch ( Exception e ) {
			System.out.println(e.getMessage());
		}
		// High byte is the frequency and low byte the pair count: 0x2622 (9762) gives 38 and 34.
		freq = Burst_Time[ 0 ] / 256 ;
		Pair_Count = Burst_Time[ 0 ] % 256 ;
		Lead_burst = Burst_Time[ 1 ] ;
		Lead_space = Burst_Time[ 2 ] ;
	}
	
	//Y = (1000000.0/X)/4.145, Where Y is the cycle frequency in KHz
	static public String convertFromPronto( String data ) {
		// Converts an input hex code into this program's form: a header of frequency times 256
		// plus pair count, then each time in microseconds, ending with 2000. Input word 1 gives
		// the frequency, words 2 and 3 the two sequence lengths, and times from word 4 on are
		// counts of carrier cycles. Any exception, such as a zero word 1, returns an empty string.
		int X  = 0 ;
		int y = 0 ;
		String tmpStr  = "" ;
		// These locals shadow the static freq and Pair_Count, which this method leaves unchanged.
		float freq = 0 ;
		int Pair_Count = 0 ;
		float Lead_in = 0 ;
		float tempFl=0;
		data = data.trim() ;
		int codeLength = data.length() ;
		boolean error = true ;
		Float tempFloat = new Float(0.0f);
		Integer[] MyInt  = new Integer[1];
		try {
			for ( X = 0 ; X < Burst_Time.length ; X++){
				Burst_Time[ X ] = 0 ;
			}
			for ( X = 0 ; X < codeLength ; X+=5) {
				tmpStr = data.substring( X, X + 4 ) ;				
				Burst_Time[ y ] = Integer.parseInt(  tmpStr ,  16 ) ;
				y++ ;
			}
			// Integer division truncates the frequency in kHz: word 1 of 0x006D (109) gives
			// 4145/109 = 38.
			freq = 4145 / Burst_Time[ 1 ] ;
			Pair_Count = Burst_Time[ 2 ] ;
			// The larger of the two sequence lengths is used as the pair count.
			if(Burst_Time[3]>Pair_Count){Pair_Count=Burst_Time[3];}
			// Sized by the number of input words, so an input with fewer words than twice the pair
			// count plus one throws and returns an empty string.
			MyInt  = new Integer[ y ] ;
			for ( X = 0 ;  X < y ; X++ ) {
				MyInt[ X ] = new Integer (0);
			}
			// For 38 kHz and 34 pairs this is 38*256+34 = 9762, hex 2622.
			tempFloat = new Float ( freq * 256 + Pair_Count );
			MyInt[ 0 ] = tempFloat.intValue();
			
                        // Length of one carrier cycle in microseconds, 1000/38 = 26.3 for 38 kHz;
                        // each count of cycles is multiplied by it.
                        float cycle_time = 1000 / freq ;
			// Words 4 and 5 are the lead-in burst and space, stored at positions 1 and 2 as
			// parseRef expects.
			Lead_in = Burst_Time[ 4 ]  * cycle_time ;
			MyInt[ 1 ] = new Integer((int)Lead_in) ;
			// THIS FIGURE CAN BE ZERO FOR CODES APPARENTLY..... TAKE CARE !!!
			tempFl = Burst_Time[ 5 ]  * cycle_time ;
			MyInt[ 2 ] = new Integer((int)tempFl) ;
                        
                        // The lead-in pair is already converted, so one fewer pair remains for the
                        // loop.
                        Pair_Count--;
                       
			// Input words 6 onward map to output positions 3 onward; with 34 pairs, 66 times fill
			// positions 3 to 68.
			for( X = 0 ; X < Pair_Count * 2; X++) {
                                tempFloat = new Float(Burst_Time[ X+6 ]  * cycle_time);
				MyInt[ X+3 ] = new Integer(tempFloat.intValue());
			}
			// After the loop X is twice the remaining pairs, so this overwrites the last converted
			// time, the final space, with 8192 (hex 2000), the end marker tidyThis looks for.
			MyInt[ X+2  ] = new Integer(8192) ;
			data = "" ;
			// Writes positions 0 to twice the remaining pairs plus 2, that is 69 words for 34
			// pairs, each followed by a space that trim removes.
			for( X = 0 ; X < Pair_Count * 2 + 3 ; X++ ) {
				data +=  Integer2HexString(MyInt[X])  + " " ;
			}
			error = false ;
		}catch ( Exception e ) {
		}
		if( error ) {
			return "" ;
		}
		// A leading K is added; tidyThis strips it again.
		return ( "K " + data.trim() ) ;
	} 
	
	/**
	 * Evens out a code's times: text up to the last "K " is dropped, anything after the 2000 end
	 * marker is set aside, and the words are parsed into Burst_Time. Times within 30% of each
	 * other are replaced by their average, optionally rounded to whole carrier cycles, and the
	 * words are rewritten as hex with the set-aside tail appended. It returns "error" if parsing
	 * or tidying throws.
	 */
	static public String tidyThis( String data ) {
		String tmpStr  = "" ;
		int X = 0 ;
		int y = 0 ;
		int localFreq = 0 ;
		int last_code = 0 ;
		int tstTime = 0 ;
		ArrayList Hldr = new ArrayList() ;
		Object[] MyOb  = new Object[ 10 ] ;
		double timeA = 0.0 ;
		double timeB = 0.0 ;
		int zzz = 0 ;
		String lastBit = "" ;
		boolean error = true ;

                // Each pass removes everything up to and including the next "K ", so the loop ends
                // after the last one; "K 2622 0157" becomes "2622 0157".
                while(data.indexOf("K ")!=-1){
                    int p = data.indexOf("K ");
                    data = data.substring(p+2).trim();
                }

		int codeLength = data.length() ;
		// This finds the first occurrence of the text "2000", so the marker must appear as its own
		// word. A code without it is tidied whole.
		int endPos = data.indexOf( "2000" ) ;
		// A marker at the very end leaves nothing to set aside; otherwise the tail, starting with
		// the separator after 2000, is kept in lastBit.
		if( endPos != -1 && endPos != codeLength - 4 ) {
			lastBit = data.substring( endPos + 4 ) ;
			data = data.substring( 0, endPos + 4 ) ;
                        
                        System.out.println(lastBit);
                        
                        codeLength = data.length() ;
		}

		try {
			// Only the first 500 entries are reset, while parsing can fill up to 512; more than
			// 512 words throw and give "error".
			for ( X = 0 ; X < 500 ; X++){
				Burst_Time[ X ] = 0 ;
			}
			for ( X = 0 ; X < codeLength ; X+=5) {
				tmpStr = data.substring( X, X + 4 ) ;
				Burst_Time[ y ] = Integer.parseInt(  tmpStr ,  16 ) ;
				y++ ;
			}
			// last_code counts the words, including the header and the end marker.
			last_code = y ;
			// High byte of the header word, the carrier frequency in kHz passed to advancedTidy.
			localFreq = Burst_Time[ 0 ] / 256 ;

			// Every time is compared with the ones after it, up to but not including the last word,
			// the 2000 end marker. For example, 1000 gives a window that is open at both ends, from
			// 700 to 1300, and all times in it are replaced by their integer average.
			for ( zzz = 2 ; zzz < last_code - 2 ; zzz ++ ) {
				// times within 30% of this one are treated as the same
				timeA = Burst_Time[ zzz ] * 0.7 ;
				timeB = Burst_Time[ zzz ] * 1.3 ;
				Hldr.clear() ;
				// Starting at zzz puts the tested time in its own list, and words 0 and 1, the
				// header and lead-in burst, are never averaged.
				for ( X = zzz ; X < last_code - 1 ; X++ ) {
					tstTime = Burst_Time[ X ] ;
					// NEED TO SKIP BURST_TIME[ 0 ] FOR CARRIER FREQUENCY
					if( 
						tstTime > timeA
						&&
						tstTime < timeB
					) {
						MyOb  = new Object[ 2 ] ;
						Integer i = new Integer( X ) ;
						MyOb[ 0 ] = i ;
						MyOb[ 1 ] = tstTime ;
						// Drop into array
						Hldr.add( MyOb ) ;
					}
				}
				// Times averaged earlier are matched again, so later windows see updated values:
				// 500 and 560 first become 530, and a later pass finds both at 530 and keeps them.
				int L  = Hldr.size() ;
				int total = 0 ;
				// Loop through array and replace the matching times with their average
					for ( X = 0 ; X < L ; X++ ) {
						MyOb = (Object[] ) Hldr.get( X ) ;
						total += ((Integer) MyOb[ 1 ]).intValue() ;
					}
					int pos = 0 ;
					// A zero time matches nothing, so the list can be empty and is left alone.
					if( Hldr.size() > 0 ) {
						// Integer division truncates: 530 and 531 average to 530.
						int average = total / L ;
						for ( X = 0 ; X < L ; X++ ) {
							MyOb = (Object[] ) Hldr.get( X ) ;
							pos = ((Integer) MyOb[ 0 ]).intValue() ;
							Burst_Time[ pos ] = average ;
						}
					}
			}
			// Rounding runs after averaging, so the stored times end near whole multiples of the
			// cycle length.
			if(useAdvancedTidy){advancedTidy(last_code, localFreq);}

			data = "" ;
			// All parsed words are rewritten, including the header and the 2000 marker, as at
			// least four upper-case hex digits.
			for( X = 0 ; X < last_code ; X++ ) {
				data +=  Integer2HexString( Burst_Time[X] ) + " " ;
			}
			
			
			error = false ;
		}catch ( Exception ex ) {
		}
		if( error ) {
			return "error" ;
		}
		data = data.trim() ;
		
		// The tail begins with its separator, so it joins without an extra space; a tail of two
		// characters or fewer is dropped.
		if(lastBit.length()>2){
                    data += lastBit ;
                }
	
		return data.trim() ;
	}
        
        // rounds each time to a whole number of carrier cycles
        private static void advancedTidy(int num, int frequency){
            // Carrier cycle in microseconds for a frequency in kHz: 38 gives 26.3.
            float cycleTime = 1000.0f / frequency;
            // Words 1 up to the one before the last are rounded, leaving the header and the end
            // marker as they are.
            for( int X=1; X < num-1; X++){
                Burst_Time[X] = roundUpDn(Burst_Time[X], cycleTime);
            }
        }
        
        /**
         * Rounds num to the nearest multiple of divisor, with an exact half rounding down, and
         * truncates the result: with divisor 26.3, 530 gives 20 cycles and 526, while 540 has
         * remainder 13.7, above the half of 13.2, and gives 21 cycles and 552.
         */
        private static int roundUpDn(int num, float divisor) {
            double half = divisor/2;
            double mod = num % divisor;
            int div = (int) (num / divisor);
            if(mod > half){div++;}
            return (int) (div * divisor);
        }
	
	/**
	 * Hex digits of the value, padded to four and upper case: 26 gives "001A", 8192 gives "2000".
	 */
	static public String Integer2HexString( int Intg ) {
		String myHexString = Integer.toHexString( Intg );
                
                return formatHex(myHexString);
                
	}
        
        /**
         * Same as the int version, but a null value gives "null " with a trailing space instead of
         * throwing.
         */
        static public String Integer2HexString( Integer Intg ) {
                String out = "";
                if(Intg!=null){
                    String myHexString = Integer.toHexString(Intg);
                
                    out = formatHex(myHexString);
                }else{
                    out = "null ";
                }
                
                return out;
                
	}


    // pads to at least 4 digits, upper case
    private static String formatHex(String hex) {
        // Longer strings are kept whole; a negative number gives eight digits, for example -1
        // gives "FFFFFFFF".
        while( hex.length() < 4 ) {
                    hex = "0" + hex ;
        }
        return hex.toUpperCase();
    }
        

    public static boolean checkIP( String response ) {
			// initially assume it is OK
			boolean isOK = true ;

			String strA = "";
                    String strB = "";
                    String strC = "";
                    String strD = "";
			
                    try{
                        // Fewer than three dots make indexOf return -1, and substring(0, -1)
                        // throws, so the address fails.
                        int c = response.indexOf(".");
                        strA = response.substring(0,c);
                        response = response.substring(c+1);

                        c = response.indexOf(".");
                        strB = response.substring(0,c);
                        response = response.substring(c+1);

                        c = response.indexOf(".");
                        strC = response.substring(0,c);
                        // Everything after the third dot is the last part, so a fourth dot makes
                        // its parse throw and the address fail; an empty part fails the same way.
                        strD = response.substring(c+1);

                        long L = Long.parseLong( strA ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strB ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strC ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strD ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                    }catch( Exception e ) {
                        // anything thats not a number in the parts knocks the whole thing out
                        isOK = false ;
                    }
			return isOK ;
		}

		/**
		 * Checks a colon-separated address of six parts, each parsed as hex from 0 to 255:
		 * defaultMAC passes, while a part of "100" (256) or a missing colon fails.
		 */
		public static boolean checkMAC( String response ) {
			boolean isOK = true ;

			String strA = "";
                    String strB = "";
                    String strC = "";
                    String strD = "";
                    String strE = "";
                    String strF = "";

                    try{
                    // check the parts for valid hex bytes
	
                        int c = response.indexOf(":");
                        strA = response.substring(0,c);
                        response = response.substring(c+1);

                        c = response.indexOf(":");
                        strB = response.substring(0,c);
                        response = response.substring(c+1);

                        c = response.indexOf(":");
                        strC = response.substring(0,c);
                        response = response.substring(c+1);

                        c = response.indexOf(":");
                        strD = response.substring(0,c);
                        response = response.substring(c+1);

                        c = response.indexOf(":");
                        strE = response.substring(0,c);
                        // Everything after the fifth colon is the last part, so a seventh part
                        // makes its parse throw and the check fail.
                        strF = response.substring(c+1);

                        long L = Long.parseLong( strA, 16 ) ;
                        if( L > 255 || L < 0 ) {
                        isOK = false ;
                        }
                        L = Long.parseLong( strB, 16 ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strC, 16 ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strD, 16 ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strE, 16 ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                        L = Long.parseLong( strF, 16 ) ;
                        if( L > 255 || L < 0 ) {
                            isOK = false ;
                        }
                    }catch( Exception e ) {
                        // anything thats not a hex number knocks the whole thing out
                        isOK = false ;
                    }
			return isOK ;
		}
    
}
