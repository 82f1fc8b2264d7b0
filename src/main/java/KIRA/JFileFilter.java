package KIRA;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts folders and files whose extension is one of the added types.
 */
public class JFileFilter extends FileFilter {
    private final ArrayList<String> types = new ArrayList<>();
    private String description = "";

    public void addType(String type) {
        types.add(type);
    }

    public void setDescription(String desc) {
        description = desc;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean accept(File file) {
        // Folders are always accepted so the chooser can move through them.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Types are compared without the dot and with case: "xml" matches "a.xml" but not "a.XML";
        // a name with no dot is rejected.
        return dot != -1 && types.contains(name.substring(dot + 1));
    }
}
