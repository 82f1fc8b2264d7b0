package KIRA;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class Utilities {
	private static String MyDir = System.getProperty("user.dir");
	private static String Description = "";
	/** 
		(string, start, [length])
	 */
	public static String mid(String SearchStr, int start, int length)
	{
		//used to strip a section out of the string passed
        if (SearchStr==null) return SearchStr;
		if (length == 0) length = SearchStr.length();
		StringBuffer RBuffer = new StringBuffer(SearchStr);
		start--; //adjust to get correct offset
		if (length < 0)
			return SearchStr;
		else
        {
            // A string shorter than 2 characters is returned unchanged.
            if (SearchStr.length() < 2)return SearchStr;
            String NewStr;
			if (length == 0)
				NewStr = RBuffer.substring(start);
			else // length characters from start, or as many as there are
				NewStr = RBuffer.substring(start, Math.min(start + length, SearchStr.length()));
           	return NewStr;
		}     
	}
	
	/** return the directory seperator 
	 */
	public static String getSeparator()
	{
		String FileSep;
		FileSep = System.getProperty("file.separator");
		return FileSep;
	}
	
	// Get a file from a user
	public static File getFile(String ext)
	{
		File selFile = null;
        JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(MyDir));
		// set a filter to look for ext files
		JFileFilter filter = new JFileFilter();
        filter.addType(ext.toLowerCase());
		filter.addType(ext.toUpperCase());
		filter.addType(ext);
		// A description set by setDescription is used for one dialog only and is then cleared.
		if (Description.equalsIgnoreCase(""))
			filter.setDescription("KIRA." + ext.toUpperCase() + " files");
		else
		{
			filter.setDescription(Description);
			Description = "";
		}
		fc.setFileFilter(filter);
		fc.setName("Select file");
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		//find a quicker way to put up a windowed frame
		int returnVal = fc.showOpenDialog(new JFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selFile = fc.getSelectedFile();
			String test = selFile.getName();
			if (test.indexOf(ext) == -1)
			{
				selFile = new File(selFile.getAbsolutePath() + "." + ext);
			}
		}
		return selFile;
	}
	
	//Set directory without prompting the user
	public static void setDir(String dir)
	{
		MyDir = dir;
	}
	
	//find a directory
	public static String findDir()
	{
		String dir = "";
		JFileChooser dc = new JFileChooser();
		dc.setDialogTitle("Select directory");
		File selFile = null;
		dc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dc.setCurrentDirectory(new File(MyDir));
		int returnVal = dc.showSaveDialog(new JFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selFile = dc.getSelectedFile();
			dir = selFile.getAbsolutePath();
		}
		return dir;
	}//end find a directory
	/**Set a file for saving etc
	 *
	 */
	public static File setFile(String ext)
	{
		File selFile = null;
		 JFileChooser fc = new JFileChooser();
		 // The save dialog always starts in the working directory, and MyDir is reset to it, which
		 // overrides any earlier setDir.
		 MyDir = System.getProperty("user.dir");
	     fc.setCurrentDirectory(new File(MyDir));
	     JFileFilter filter = new JFileFilter();
	     filter.addType(ext.toLowerCase());
 		 filter.addType(ext.toUpperCase());
	     filter.addType(ext);
		 if (Description.equalsIgnoreCase(""))
			filter.setDescription("KIRA." + ext.toUpperCase() + " files");
		 else
		 {
			 filter.setDescription(Description);
			 Description = "";
		 }
		 fc.setFileFilter(filter);
	  	 fc.setName("Select file");
	  	 fc.setMultiSelectionEnabled(false);
	  	 fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	  	 int returnVal = fc.showSaveDialog(new JFrame());
	  	 if (returnVal == JFileChooser.APPROVE_OPTION)
	  	 {
	  		 selFile = fc.getSelectedFile();
	  		 String test = selFile.getName();
	  		 if (test.indexOf(ext) == -1)
	  		 {
	  			selFile = new File(selFile.getAbsolutePath() + "." + ext);
	  		 }
	  	 }
		 return selFile;
	}
	
	/*
	 * Set the description used by the next file filter
	 */
	public static void setDescription(String desc)
	{
		Description = desc;
	}
}
