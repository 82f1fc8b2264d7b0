package KIRA;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * saves an object from memory to a data file on the harddisk, in the form LoadData reads back
 */
public class SaveData {
    private Object saveObject = null;
    private String fileName;

    /**
     * set the file name to be saved
     * @param fName
     */
    public void setFileName(String fName) {
        fileName = fName;
    }

    /**
     * set the object to be saved
     * @param obj
     */
    public void setObject(Object obj) {
        saveObject = obj;
    }

    /**
     * save the object now; a write error is printed, not thrown
     */
    public void saveNow() {
        try {
            // FileOutputStream replaces any existing file of that name.
            XMLEncoder encoder = new XMLEncoder(
                    new BufferedOutputStream(
                            new FileOutputStream(fileName)));
            encoder.writeObject(saveObject);
            // XMLEncoder writes its XML out on close, so skipping this leaves the file empty.
            encoder.close();
        } catch (Exception e) {
            // A null or unwritable file name ends here.
            System.out.println(" Sorry data not saved:- " + fileName);
        }
    }
}
