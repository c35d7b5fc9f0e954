/**
 * Holds four private string arrays, the name, label, key and value lists, each created empty.
 */
public class StringTable {
	private String[] nameList;
	private String[] labelList;
	private String[] keyList;
	private String[] valueList;
	
	public StringTable() {
		nameList = new String[0];
		labelList = new String[0];
		keyList = new String[0];
		valueList = new String[0];
	}
}
