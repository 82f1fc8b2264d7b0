package KIRA;

/**
 * MaStch_Module-search the oblect ID number from all known modules and lookup
 * the correct name
 */
public class MatchModule{

	/**
	 * Find the Module No:  by searching for its name
	 * @param name String
	 */
	static public void setModuleTypeNumber(String name){
    	Globals.moduleTypeAsString = name;
		switch(name){
      		case "Kira receiver":Globals.moduleType = 0;
                 break;
    		case "Kira target":Globals.moduleType = 1;
             break;
    		case "Kira standAlone":Globals.moduleType = 2;
             break;
    		case "IRC Matrix":Globals.moduleType = 3;
             break;
    		case "Kira128 receiver":Globals.moduleType = 5;
                 break;
    		case "Kira128 Target":Globals.moduleType = 6;
             break;
    		case "Kira128 standAlone":Globals.moduleType = 7;
             break;
    		case "Kira128-RS232 receiver":Globals.moduleType = 11;
                 break;
    		case "Kira128-RS232 Target":Globals.moduleType = 12;
             break;
    		case "Kira128-RS232 standAlone":Globals.moduleType = 13;
             break;
    		case "KiraWiFi receiver":Globals.moduleType = 14;
                 break;
    		case "KiraWiFi Target":Globals.moduleType = 15;
             break;
    		case "KiraWiFi standAlone":Globals.moduleType = 16;
             break;
    		case "KiraWiFi-RS232 receiver":Globals.moduleType = 17;
                 break;
    		case "KiraWiFi-RS232 Target":Globals.moduleType = 18;
             break;
    		case "KiraWiFi-RS232 standAlone":Globals.moduleType = 19;
             break;
    		case "Kira Pro receiver":Globals.moduleType = 20;
                 break;
    		case "Kira Pro target":Globals.moduleType = 21;
             break;
    		case "Kira Pro standAlone":Globals.moduleType = 22;
             break;
			}
    	}

	/**
	 * Find the Module type String:  by searching for its No:
	 * @param type int
	 */
	static public void setModuleTypeString(int type){
		Globals.moduleType = type;
		switch(type){
			case 0:Globals.moduleTypeAsString = "Kira receiver";
				 break;
			case 1:Globals.moduleTypeAsString = "Kira target";
			 break;
			case 2:Globals.moduleTypeAsString = "Kira standAlone";
			 break;
			case 3:Globals.moduleTypeAsString = "IRC Matrix";
			 break;
			case 20:Globals.moduleTypeAsString = "Kira Pro receiver";
				 break;
			case 21:Globals.moduleTypeAsString = "Kira Pro target";
			 break;
			case 22:Globals.moduleTypeAsString = "Kira Pro standAlone";
			 break;
			case 5: Globals.moduleTypeAsString = "Kira128 receiver";
				 break;
			case 6: Globals.moduleTypeAsString = "Kira128 Target";
			 break;
			case 7: Globals.moduleTypeAsString = "Kira128 standAlone";
			 break;
			case 11:Globals.moduleTypeAsString = "Kira128-RS232 receiver";
				 break;
			case 12:Globals.moduleTypeAsString = "Kira128-RS232 Target";
			 break;
			case 13:Globals.moduleTypeAsString = "Kira128-RS232 standAlone";
			 break;
			case 14:Globals.moduleTypeAsString = "KiraWiFi receiver";
				 break;
			case 15:Globals.moduleTypeAsString = "KiraWiFi Target";
			 break;
			case 16:Globals.moduleTypeAsString = "KiraWiFi standAlone";
			 break;
			case 17:Globals.moduleTypeAsString = "KiraWiFi-RS232 receiver";
				 break;
			case 18:Globals.moduleTypeAsString = "KiraWiFi-RS232 Target";
			 break;
			case 19:Globals.moduleTypeAsString = "KiraWiFi-RS232 standAlone";
			 break;
			}
		}


}
