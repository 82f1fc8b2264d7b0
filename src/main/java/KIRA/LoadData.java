package KIRA;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;

/**
 * loads a data file from the harddisk into memory
 */
public class LoadData{
private Object loadObject=null;
private String fileName;

	/**
	 * getObject- object returned to the user
	 * @return Object
	 */
	public Object getObject(){
		return loadObject;
	}

	/**
	 * clear out the object in memory
	 * release the RAM
	 */
	public void clearObj(){
		loadObject=null;
	}

	/**
	 * set the file name to be loaded
	 * @param fName
	 */
	public void setFileName(String fName){
		fileName=fName;
	}

	/**
	 * load the object into memory
	 */
	public void loadNow(){
		// Any failure, including a missing file or a null file name, ends with the object set to
		// null, so callers must check getObject for null before using it.
		loadObject=new Object();
		try{
			XMLDecoder decoder =new XMLDecoder(
										new BufferedInputStream(
											new FileInputStream(fileName)));
			loadObject=decoder.readObject();
			decoder.close();
			}
		catch(Exception e){
			System.out.println(" Sorry no data found:- "+fileName);
			loadObject=null;
			}
		}

	/**
	 * null constructor
	 */
	public LoadData(){
		}

	/**
	 * setup and load the object into memory
	 * @param fName
	 */
	public LoadData(String fName){
		fileName=fName;
		loadNow();
		}
}
