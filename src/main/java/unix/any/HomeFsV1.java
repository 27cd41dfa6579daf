package unix.any;

import any.common.InputFixableStreamReader;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorTable;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unix.utils.FileSystem;
import unix.utils.UnixFile;

public class HomeFsV1 extends CollectorV2 {
	private static final int RELEASE = 13;
	private static final String [] TABLENAME = new String [] {
		"UNIX_HOME_FS_V1"
	};
	private static final String DESCRIPTION = 
		"Description: " +
		"Collects the attributes of the files in the specified set that exist in the $HOME directory of a " +
		"user with a valid user account.";
	private static final String [] PARAMETERS = new String [] {
		"FILES",
		"IGNORED_USERS",
		"IGNORED_SHELLS",
		"PERM",
		"OWNER",
		"GROUP",
		"SCAN_LOCAL",
		"SCAN_REMOTE"
	};
	private static final CollectorTable.Column[][] TABLE_DEFINITION = new CollectorTable.Column [][] {
		// UNIX_HOME_FS_V1
		new CollectorTable.Column[] {
			new CollectorTable.Column("USER",						Types.VARCHAR, 100),
			new CollectorTable.Column("FILE",						Types.VARCHAR, 256),
			new CollectorTable.Column("TEXT_PERMISSIONS",			Types.VARCHAR,  11),
			new CollectorTable.Column("OCTAL_PERMISSIONS",			Types.VARCHAR,   4),
			new CollectorTable.Column("OWNER",						Types.VARCHAR,  32),
			new CollectorTable.Column("GROUP",						Types.VARCHAR,  32),
			new CollectorTable.Column("SIZE",						Types.BIGINT,    0),
			new CollectorTable.Column("FILESYSTEM",					Types.VARCHAR, 256),
			new CollectorTable.Column("MOUNT_POINT",				Types.VARCHAR, 256)
		}
	};
	private static final String [] COMPATIBLE_OS = new String [] {
		"AIX",
		"HP-UX",
		"LINUX",
		"SUNOS"
	};
	private static final String DEFAULT_PASSWD = "/etc/passwd";
	private final String COLLECTOR_NAME = this.getClass().getName();
	private static final String COMMON_MESSAGE_CATALOG = 
		"com.ibm.jac.msg.CollectorMessages";
	/**
	 * This resolves to "unix.any.HomeFsV1Messages" and holds the collector-specific message
	 * HCVUA0110W.
	 */
	private final String COLLECTOR_MESSAGE_CATALOG = 
		COLLECTOR_NAME + "Messages";
	private static final String EXECUTE_METHOD_NAME = "executeV2()";

	public HomeFsV1() {}
	
	/**
	 * Returns an array of Strings, listing the operating systems on which this
	 * collector can be run.
	 *
	 * @return An array of Strings that represents the compatible operating systems.
	 */
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}
	
	/**
	 * Returns the release number of the collection class.
	 *
	 * @return int The release number.
	 */
	public int getReleaseNumber() {
		return RELEASE;
	}
	
	/**
	 * Returns a short description of what the collection class does.
	 *
	 * @return     String   A short description of this collection class.
	 */
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/**
	 * Constructs and returns a vector of parameter names (in String format)that are required by the collection class. If there are none, an
	 * empty Vector is returned.
	 *
	 * @return 		  Vector   A vector of parameter names (Strings) or an empty vector if there are no required parameters.
	 */
	public Vector getParameters() {
		// A new Vector is built on each call, so changes made by callers do not reach PARAMETERS.
		Vector vRet = new Vector();
		vRet.addAll(Arrays.asList(PARAMETERS));
		return vRet;
	}
	
	/**
	 * Returns an array of DB2 table definitions, one for each table name.
	 *
	 * @return     CollectorTable[]   An array containing one DB2 table definition object which contains the table definition for the UNIX_HOME_FS_V1 table.
	 */
	public CollectorTable [] getTables() {
		// TABLENAME and TABLE_DEFINITION are indexed in parallel and must keep the same length and
		// order.
		CollectorTable[] table = new CollectorTable[TABLENAME.length];
		for(int iCount = 0; iCount < TABLENAME.length; iCount++) {
			table[iCount] = new CollectorTable(TABLENAME[iCount]);
			for(int iColCount = 0; iColCount < TABLE_DEFINITION[iCount].length; iColCount++) {
				table[iCount].addColumn(TABLE_DEFINITION[iCount][iColCount]);
			}
		}
		return table;
	}
	
	/**
	 * Removes null and blank values from v and the leading and trailing spaces from the rest.
	 * 
	 * @param v The vector of strings.
	 * @return A new vector with the non-blank elements of v without the leading and trailing spaces.
	 */
	private Vector removeEmptyValues(Vector v) {
		Vector vRet = new Vector();

		for (int i = 0; i < v.size(); i++) 
		{
			String sCurrent = (String) v.elementAt(i);
			if (sCurrent != null && sCurrent.trim().length() > 0)
			{
				vRet.add(sCurrent.trim());
			}
		}
		return vRet;
	}
	
	/**
	 * Creates a comma separated list that comprises the items in the vector parameter.
	 * If the vector is empty, returns null.
	 * 
	 * @param v A vector containing strings to convert to a comma separated list.
	 * @return A string containing the strings from v in a comma separated list.
	 */
	private String buildCommaSeparatedList(Vector v) {
		String sRet = "";
		for (int i = 0; i < v.size(); i++)
		{
			String sCurrent = ((String) v.elementAt(i)).trim();
			if (!sRet.equals(""))
			{
				sRet += ",";
			}
			sRet += sCurrent.trim();
		}
		if (sRet.equals(""))
		{
			sRet = null;
		}
		return sRet;
	}
	
	public Message[] executeV2() {
		Message[] messageArray = null;
		int parmSize = 0;
		
		/*
		 * HCVUA0110W
		 * An entry that is not valid was found in the password configuration file: {0}. The unrecognized entry is: {1}.
		 * HCVHC0001E
		 * An error occurred opening the file {0}.
		 * HCVHC0002E
		 * An error occurred reading the file {0}.
		 * HCVHC0003E
		 * File {0} does not exist.
		 * HCVHC0008E
		 * Required parameter {0} is missing.
		 * HCVHC0009E
		 * Incorrect values for parameter {0} were specified.
		 * HCVHC0000E
		 * The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.
		 * HCVHC0010E
		 * Parameter {0} cannot have more than one value.
		 * HCVHC0015E
		 * Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).
		 */
		
		entry(this, EXECUTE_METHOD_NAME);
		String sPasswdFileName = DEFAULT_PASSWD;
		File pwdFile = new File(sPasswdFileName);
		BufferedReader bIn = null;
		
		// The passwd file is checked before any parameter is validated, so a missing file is
		// reported even when the parameters are also wrong.
		if (!pwdFile.exists())
		{
			/*
			 * HCVHC0003E
			 * File {0} does not exist.
			 * 
			 * 0. {0} -> sPasswdFileName
			 */
			exit(this, EXECUTE_METHOD_NAME);
			messageArray = new Message[1];
			messageArray[parmSize++] = 
				errorMessage("HCVHC0003E", COMMON_MESSAGE_CATALOG, "File {0} does not exist.", new Object[] {sPasswdFileName});
			return messageArray;
		}
		
		Vector vFiles = removeEmptyValues(getParameterValues("FILES"));
		if (vFiles.isEmpty())
		{
			/*
			 * HCVHC0008E
			 * Required parameter {0} is missing.
			 * 
			 * 0. {0} -> "FILES" parameter
			 */
			exit(this, EXECUTE_METHOD_NAME);
			messageArray = new Message[1];
			messageArray[parmSize++] = 
				errorMessage("HCVHC0008E", COMMON_MESSAGE_CATALOG, "Required parameter {0} is missing.", new Object[] {"FILES"});
			return messageArray;
		}
		
		CollectorTable [] tables = getTables();
		Vector [] allCols = new Vector[TABLENAME.length];
		Message[] result = new Message[TABLENAME.length];
		for(int iCount = 0; iCount < TABLENAME.length; iCount++) {
			result[iCount] = new Message(TABLENAME[iCount]);
			allCols[iCount] = tables[iCount].getColumns();
			String [] sColumnNames = new String[allCols[iCount].size()];
			for(int iColumnCount = 0; iColumnCount < allCols[iCount].size(); iColumnCount++) {
				CollectorTable.Column col = (CollectorTable.Column) allCols[iCount].elementAt(iColumnCount);
				sColumnNames[iColumnCount] = col.getName();
			}
			// The first element of each data vector is the row of column names; data rows follow
			// it.
			result[iCount].getDataVector().addElement(sColumnNames);
		}
		
		try {
			Vector vPermParm = removeEmptyValues(getParameterValues("PERM"));
			Vector vOwnerParm = removeEmptyValues(getParameterValues("OWNER"));
			Vector vGroupParm = removeEmptyValues(getParameterValues("GROUP"));
			Vector vScanLocal = removeEmptyValues(getParameterValues("SCAN_LOCAL"));
			Vector vScanRemote = removeEmptyValues(getParameterValues("SCAN_REMOTE"));

			// Validation check on SCAN_LOCAL and SCAN_REMOTE.
			if (vScanLocal.size() > 1)
			{
				/*
				 * HCVHC0010E
				 * Parameter {0} cannot have more than one value.
				 * 
				 * 0. {0} -> "SCAN_LOCAL" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_LOCAL"});
				return messageArray;
			}
			else if (vScanRemote.size() > 1)
			{
				/*
				 * HCVHC0010E
				 * Parameter {0} cannot have more than one value.
				 * 
				 * 0. {0} -> "SCAN_REMOTE" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0010E", COMMON_MESSAGE_CATALOG, "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_REMOTE"});
				return messageArray;
			}
			// SCAN_LOCAL and SCAN_REMOTE default to 1 when unset. Only 0 or 1 is accepted, and at
			// most one value each.
			boolean bScanLocal = true;
			int iScanLocal = 1;
			try
			{	
				if (vScanLocal.size() != 0)
				{
					iScanLocal = Integer.parseInt(vScanLocal.elementAt(0).toString());
				}
			}
			catch (NumberFormatException nfe)
			{
				/*
				 * HCVHC0009E
				 * Incorrect values for parameter {0} were specified.
				 * 
				 * 0. {0} -> "SCAN_LOCAL" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_LOCAL"});
				return messageArray;
			}
			if (iScanLocal == 0)
			{
				bScanLocal = false;
			}
			else if (iScanLocal != 1) 
			{				
				/*
				 * HCVHC0009E
				 * Incorrect values for parameter {0} were specified.
				 * 
				 * 0. {0} -> "SCAN_LOCAL" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_LOCAL"});
				return messageArray;
			}
			boolean bScanRemote = true;
			int iScanRemote = 1;
			try
			{	
				if (vScanRemote.size() != 0)
				{
					iScanRemote = Integer.parseInt(vScanRemote.elementAt(0).toString());
				}
			}
			catch (NumberFormatException nfe)
			{
				/*
				 * HCVHC0009E
				 * Incorrect values for parameter {0} were specified.
				 * 
				 * 0. {0} -> "SCAN_REMOTE" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_REMOTE"});
				return messageArray;
			}
			if (iScanRemote == 0)
			{
				bScanRemote = false;
			}
			else if (iScanRemote != 1) 
			{				
				/*
				 * HCVHC0009E
				 * Incorrect values for parameter {0} were specified.
				 * 
				 * 0. {0} -> "SCAN_REMOTE" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0009E", COMMON_MESSAGE_CATALOG, "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_REMOTE"});
				return messageArray;
			}
			// At least one of local or remote scanning must stay enabled.
			if (!bScanLocal && !bScanRemote)
			{
				/*
				 * HCVHC0015E
				 * Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).
				 * 
				 * 0. {0} -> "SCAN_LOCAL" parameter
				 * 1. {1} -> "SCAN_REMOTE" parameter
				 */
				exit(this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0015E", COMMON_MESSAGE_CATALOG, "Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).", new Object[] {"SCAN_LOCAL", "SCAN_REMOTE"});
				return messageArray;
			}
			
			// An empty PERM, OWNER or GROUP list becomes null rather than "".
			String sPerm = buildCommaSeparatedList(vPermParm);
			String sOwner = buildCommaSeparatedList(vOwnerParm);
			String sGroup = buildCommaSeparatedList(vGroupParm);
			
			//Read the home directories from the passwd file, skipping users
			//with an ignored shell and ignored users.
			Vector vIgnoredShells = removeEmptyValues(getParameterValues("IGNORED_SHELLS"));
			Vector vIgnoredUsers = removeEmptyValues(getParameterValues("IGNORED_USERS"));
			try {
				bIn = new BufferedReader(new InputFixableStreamReader(new FileInputStream(pwdFile),'?'));
			} catch (Exception e) {
				/*
				 * HCVHC0001E
				 * An error occurred opening the file {0}.
				 * 
				 * 0. {0} -> "sPasswdFileName"
				 */
				exit(this, EXECUTE_METHOD_NAME);
				stackTrace(e, this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];
				messageArray[parmSize++] = 
					errorMessage("HCVHC0001E", COMMON_MESSAGE_CATALOG, "An error occurred opening the file {0}.", new Object[] {sPasswdFileName});			
				return messageArray;
			}
			Hashtable homeDirs = null;
			// Only IOException gets the read-error message. Any other exception from
			// getHomeDirectories reaches the outer handlers.
			try {
				homeDirs = getHomeDirectories(bIn, vIgnoredShells, vIgnoredUsers);
			}
			catch (IOException e) {
				/*
				 * HCVHC0002E
				 * An error occurred reading the file {0}.
				 * 
				 * 0. {0} -> "sPasswdFileName"
				 */
				exit(this, EXECUTE_METHOD_NAME);
				stackTrace(e, this, EXECUTE_METHOD_NAME);
				messageArray = new Message[1];	
				messageArray[parmSize++] = 
					errorMessage("HCVHC0002E", COMMON_MESSAGE_CATALOG, "An error occurred reading the file {0}.", new Object[] {sPasswdFileName});
				return messageArray;
			}
			// Hashtable enumeration order is not defined, so the order of rows across home
			// directories is not stable.
			Enumeration homeDirsEnum = homeDirs.keys();
			while (homeDirsEnum.hasMoreElements())
			{
				String sHomeDir = (String)homeDirsEnum.nextElement();
				StringTokenizer st = new StringTokenizer((String)homeDirs.get(sHomeDir), ",");
				String [] sUsers = new String[st.countTokens()];
				int iTokenCount = 0;
				while (st.hasMoreTokens())
				{
					sUsers[iTokenCount] = st.nextToken();
					iTokenCount++;
				}
				for (int j = 0 ; j < vFiles.size() ; j++)
				{
					Object[] oFileData = null;
					try
					{
						// The file name is appended to the home path as given. "a" under
						// "/home/user1/" gives "/home/user1/a", while "/a" would give
						// "/home/user1//a".
						oFileData = UnixFile.getAttributesWithSize(sHomeDir + vFiles.get(j),sPerm,sOwner,sGroup,bScanLocal,bScanRemote);
					}
					catch (NumberFormatException nfe)
					{
						/*
						 * Report the users sharing this home directory whose names are longer than 8 characters.
						 */
						stackTrace(nfe,this,EXECUTE_METHOD_NAME);
						boolean bInvalid = false;
						Vector vInvalid = new Vector();
						for (int v = 0 ; v < sUsers.length ; v++)
						{
							String sUser = sUsers[v];
							if (sUser.length() > 8)
							{
								bInvalid = true;
								vInvalid.add(sUser);
							}
						}
						if (bInvalid == true)
						{
							logMessage("HCVHC0000E",COMMON_MESSAGE_CATALOG,"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",new Object[]{COLLECTOR_NAME, EXECUTE_METHOD_NAME, nfe.getClass().getName()});
							logMessage("HCVUA0110W",COLLECTOR_MESSAGE_CATALOG,"An entry that is not valid was found in the password configuration file: {0}. The unrecognized entry is: {1}.",new Object[]{sPasswdFileName, vInvalid});
						}
						else
						{
							logMessage("HCVHC0000E",COMMON_MESSAGE_CATALOG,"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.",new Object[]{COLLECTOR_NAME, EXECUTE_METHOD_NAME, nfe.getClass().getName()});
						}
						oFileData = null;
					}
					if (oFileData != null)
					{
						// Every user sharing the directory gets an identical row for the file;
						// only the USER column differs.
						for (int fsUsers = 0; fsUsers < sUsers.length; fsUsers++) 
						{
							// When there is no filesystem data, blank strings fill in. Only
							// elements 1 and 2 are used, for FILESYSTEM and MOUNT_POINT.
							Object [] fsData = FileSystem.getFSData(oFileData[0].toString(), System.getProperty("os.name"));
							if (fsData == null)
							{
								fsData = new Object[3];
								fsData[0] = "";
								fsData[1] = "";
								fsData[2] = "";
							}
							// Elements 0 to 5 of the attribute array map in order to FILE,
							// TEXT_PERMISSIONS, OCTAL_PERMISSIONS, OWNER, GROUP and SIZE. The
							// array must have at least six elements.
							Object[]row = new Object[TABLE_DEFINITION[0].length];
							row[0] = sUsers[fsUsers];
							row[1] = oFileData[0];
							row[2] = oFileData[1];
							row[3] = oFileData[2];
							row[4] = oFileData[3];
							row[5] = oFileData[4];
							row[6] = oFileData[5];
							row[7] = fsData[1];
							row[8] = fsData[2];
							result[0].getDataVector().addElement(row);
						}
					}
				}
			}
		} catch (LocalizedException e) {
			exit(this, EXECUTE_METHOD_NAME);
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			messageArray = new Message[1];
			messageArray[0] = errorMessage(e);
			return messageArray;
		} catch (Exception e) {
			exit(this, EXECUTE_METHOD_NAME);
			stackTrace(e, this, EXECUTE_METHOD_NAME);
			messageArray = new Message[1];
			/*
			 * HCVHC0000E
			 * The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.
			 * 
			 * 0. {0} -> COLLECTOR_NAME
			 * 1. {1} -> EXECUTE_METHOD_NAME
			 * 2. {2} -> e.getClass().getName()
			 */
			messageArray[0] = errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, 
				"The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", 
				new Object[] {COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName()});
			return messageArray;
		}finally{
			try {
				if (bIn != null) {
					bIn.close();
				}
			} catch (Exception e) {}
		}
		exit(this, EXECUTE_METHOD_NAME);
		return result;
	}
	
	/**
	 * Returns true if the vector contains a string equivalent to sSearchArg, otherwise false.
	 * 
	 * @param vector
	 * @param sSearchArg
	 * @return if vector contains the specified String
	 */
	private boolean vectorContainsString(Vector vector, String sSearchArg)
	{
		for (int i = 0 ; vector != null && i < vector.size() ; i++)
		{
			if (sSearchArg.equals(vector.elementAt(i)))
			{
				return true;
			}
		}
		return false;
	}
	
	/*
	 * vIgnoredUsers - Strings
	 */
	public Hashtable getHomeDirectories(BufferedReader bIn, Vector vIgnoredShells, Vector vIgnoredUsers) throws Exception {
 		Hashtable homeDirs = new Hashtable();
		entry(this, "getHomeDirectories");
		String line = null;
		while ((line = bIn.readLine()) != null){
			line = line.trim();
			if(line.length() != 0){
				// Entries starting with "+" or "-" are skipped without any warning.
				if(!line.startsWith("+") && !line.startsWith("-")){
					int iSeparatorCount = 0;
					int iTempIndex = 0;
					while ((iTempIndex = line.indexOf(":", iTempIndex)) != -1)
					{
						iSeparatorCount++;
						iTempIndex++;
					}
					// A full entry has seven fields and so at least six colons. Shorter lines are
					// logged as unrecognized and skipped, and reading continues.
					if (iSeparatorCount < 6)
					{
						logMessage("HCVUA0110W", COLLECTOR_MESSAGE_CATALOG, "An entry that is not valid was found in the password configuration file: {0}. The unrecognized entry is: {1}.", new Object[] {DEFAULT_PASSWD, line});					
					}
					else
					{
						int iLastSeparatorIndex = line.lastIndexOf(":");
						// The shell is everything after the last colon. It is matched exactly and
						// case-sensitively against IGNORED_SHELLS, so an empty shell field only
						// matches an empty value, and removeEmptyValues never keeps one.
						String sShell = line.substring(iLastSeparatorIndex + 1);
						// The user name is the text before the first colon and may be empty.
						String sUser = line.substring(0, line.indexOf(":"));
						
						if (!(vectorContainsString(vIgnoredShells, sShell) ||
								vectorContainsString(vIgnoredUsers, sUser)))
						{
							// The home directory is the field between the last two colons, so
							// extra colons earlier in the line do not shift it. For example,
							// "user1:x:100:100::/home/user1:/bin/sh" gives home "/home/user1",
							// which is stored as "/home/user1/".
							String sHomeDir = line.substring(line.lastIndexOf(":", iLastSeparatorIndex - 1) + 1, iLastSeparatorIndex);
							// The trailing slash lets callers append file names directly. "/" is
							// kept as is, so root homes do not become "//".
							if(!sHomeDir.endsWith("/") && !sHomeDir.equals("/")){
								sHomeDir = sHomeDir + "/";
							}
							if (!homeDirs.containsKey(sHomeDir))
							{
								homeDirs.put(sHomeDir, sUser);
							}
							else
							{
								// Users sharing a home directory are joined with commas into one
								// value. executeV2 splits them again with a StringTokenizer and
								// writes one row per user.
								homeDirs.put(sHomeDir, (String)homeDirs.get(sHomeDir) + "," + sUser);
							}
						}
					}
				}
			}
		}
		exit(this, "getHomeDirectories");
		return homeDirs;
	}
}
