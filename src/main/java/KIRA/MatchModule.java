/*
 * Translates between a module's display name and its type number, writing both into
 * Globals.moduleTypeAsString and Globals.moduleType. setModuleTypeNumber goes from name to number
 * and setModuleTypeString from number to name. Each first stores its argument in Globals, then
 * uses a switch over Globals constants to set the other field.
 */
package KIRA;

/**
 * MatchModule - search the ID number from all known modules and lookup
 * the correct name
 */
public class MatchModule{

	/**
	 * Find the Module No:  by searching for its name
	 * @param name String
	 */
	static public void setModuleTypeNumber(String name){
    	// Stored before the switch, so a name with no case still becomes the current name while
    	// Globals.moduleType keeps its previous number.
    	Globals.moduleTypeAsString = name;
		// A String switch compares with equals, and a null name throws NullPointerException. The
		// case labels must be compile-time constant Strings with distinct values, or the class
		// will not compile.
		switch(name){
      		case Globals.KiraRStr:Globals.moduleType = Globals.isReceiver;
                 break;
    		case Globals.KiraTStr:Globals.moduleType = Globals.isTarget;
             break;
    		case Globals.KiraSStr:Globals.moduleType = Globals.isStandAlone;
             break;
    		case Globals.IRCMStr:Globals.moduleType = Globals.isMatrix;
             break;
    		case Globals.Kira128RStr:Globals.moduleType = Globals.isKira128_receiver;
                 break;
    		case Globals.Kira128TStr:Globals.moduleType = Globals.isKira128_target;
             break;
    		case Globals.Kira128SStr:Globals.moduleType = Globals.isKira128_standAlone;
             break;
    		case Globals.Kira128RS232RStr:Globals.moduleType = Globals.isKira128RS232_receiver;
                 break;
    		case Globals.Kira128RS232TStr:Globals.moduleType = Globals.isKira128RS232_target;
             break;
    		case Globals.Kira128RS232SStr:Globals.moduleType = Globals.isKira128RS232_standAlone;
             break;
    		case Globals.KiraWiFiRStr:Globals.moduleType = Globals.isKiraWiFi_receiver;
                 break;
    		case Globals.KiraWiFiTStr:Globals.moduleType = Globals.isKiraWiFi_target;
             break;
    		case Globals.KiraWiFiSStr:Globals.moduleType = Globals.isKiraWiFi_standAlone;
             break;
    		case Globals.KiraWiFiRS232RStr:Globals.moduleType = Globals.isKiraWiFi128_receiver;
                 break;
    		case Globals.KiraWiFiRS232TStr:Globals.moduleType = Globals.isKiraWiFi128_target;
             break;
    		case Globals.KiraWiFiRS232SStr:Globals.moduleType = Globals.isKiraWiFi128_standAlone;
             break;
    		// The Kira Pro names resolve here even though MACChooser's combo list does not include
    		// them.
    		case Globals.KiraProRStr:Globals.moduleType = Globals.isKiraPro_receiver;
                 break;
    		case Globals.KiraProTStr:Globals.moduleType = Globals.isKiraPro_target;
             break;
    		case Globals.KiraProSStr:Globals.moduleType = Globals.isKiraPro_standAlone;
             break;
			}
    	}

	/**
	 * Find the Module type String:  by searching for its No:
	 * @param type int
	 */
	static public void setModuleTypeString(int type){
		// Stored before the switch, so a number with no case becomes the current type while
		// Globals.moduleTypeAsString keeps its previous name.
		Globals.moduleType = type;
		// The case labels must be distinct compile-time int constants, so two module types sharing
		// a number would stop this class from compiling.
		switch(type){
			case Globals.isReceiver:Globals.moduleTypeAsString = Globals.KiraRStr;
				 break;
			case Globals.isTarget:Globals.moduleTypeAsString = Globals.KiraTStr;
			 break;
			case Globals.isStandAlone:Globals.moduleTypeAsString = Globals.KiraSStr;
			 break;
			case Globals.isMatrix:Globals.moduleTypeAsString = Globals.IRCMStr;
			 break;
			case Globals.isKiraPro_receiver:Globals.moduleTypeAsString = Globals.KiraProRStr;
				 break;
			case Globals.isKiraPro_target:Globals.moduleTypeAsString = Globals.KiraProTStr;
			 break;
			case Globals.isKiraPro_standAlone:Globals.moduleTypeAsString = Globals.KiraProSStr;
			 break;
			case Globals.isKira128_receiver: Globals.moduleTypeAsString = Globals.Kira128RStr;
				 break;
			case Globals.isKira128_target: Globals.moduleTypeAsString = Globals.Kira128TStr;
			 break;
			case Globals.isKira128_standAlone: Globals.moduleTypeAsString = Globals.Kira128SStr;
			 break;
			case Globals.isKira128RS232_receiver:Globals.moduleTypeAsString = Globals.Kira128RS232RStr;
				 break;
			case Globals.isKira128RS232_target:Globals.moduleTypeAsString = Globals.Kira128RS232TStr;
			 break;
			case Globals.isKira128RS232_standAlone:Globals.moduleTypeAsString = Globals.Kira128RS232SStr;
			 break;
			case Globals.isKiraWiFi_receiver:Globals.moduleTypeAsString = Globals.KiraWiFiRStr;
				 break;
			case Globals.isKiraWiFi_target:Globals.moduleTypeAsString = Globals.KiraWiFiTStr;
			 break;
			case Globals.isKiraWiFi_standAlone:Globals.moduleTypeAsString = Globals.KiraWiFiSStr;
			 break;
			case Globals.isKiraWiFi128_receiver:Globals.moduleTypeAsString = Globals.KiraWiFiRS232RStr;
				 break;
			case Globals.isKiraWiFi128_target:Globals.moduleTypeAsString = Globals.KiraWiFiRS232TStr;
			 break;
			case Globals.isKiraWiFi128_standAlone:Globals.moduleTypeAsString = Globals.KiraWiFiRS232SStr;
			 break;
			}
		}


}
