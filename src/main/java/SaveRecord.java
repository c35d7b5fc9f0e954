/*
 * Keeps twelve bytes of settings and stores them as a single record in the MIDP record store,
 * which is created on first use. load replaces the bytes with record 1, or with defaults when the
 * store is empty. save adds the record or overwrites record 1, and the slot accessors each read or
 * write one byte.
 */
import javax.microedition.rms.RecordStore;

public class SaveRecord {
	private byte[] data;
	
	public SaveRecord() {
		data = new byte[12];
	}
	
	public void save() {        
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("ray_kof",true);
            // The first save adds the record, which in a new store gets ID 1; later saves
            // overwrite ID 1 in place.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }
	
	public void load() {
	    try {
            RecordStore rs = RecordStore.openRecordStore("ray_kof",true);
            if (rs != null && rs.getNumRecords() >= 1) {
                data = rs.getRecord(1);
            } else {
                // Defaults live only in memory until save is called.
                data = createDefaultData();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        	// On failure data keeps its previous bytes, all zero if nothing was loaded, which
        	// GameCanvas reads as sound off.
        	System.out.print("sdhfgiuerhgioseiughdhguio");
        	e.printStackTrace();
        }
    }
	
	private byte[] createDefaultData() {
		byte[] defaultData = new byte[12];
		defaultData[0] = 1; //sound
		defaultData[1] = 0;
		defaultData[2] = 0;
		defaultData[3] = 0;
		defaultData[4] = 0;
		defaultData[5] = 0;
		defaultData[6] = '2'; 
		defaultData[7] = '8'; 
		defaultData[8] = '4'; 
		defaultData[9] = '5'; 
		defaultData[10] = '3'; 
		defaultData[11] = '6';
		return defaultData;
	}
	
	/**
	 * Bytes come back signed: setSlot1(200) stores (byte)200 and getSlot1 then returns -56; the
	 * same holds for every slot.
	 */
	public int getSlot0() {
		return data[0];
	}
	
	public void setSlot0(int value) {
		data[0] = (byte)value;
	}
	
	public int getSlot1() {
		return data[1];
	}
	
	public void setSlot1(int value) {
		data[1] = (byte)value;
	}
	
	public int getSlot2() {
		return data[2];
	}
	
	public void setSlot2(int value) {
		data[2] = (byte)value;
	}
	
	public int getSlot3() {
		return data[3];
	}
	
	public void setSlot3(int value) {
		data[3] = (byte)value;
	}
	
	public int getSlot4() {
		return data[4];
	}
	
	public void setSlot4(int value) {
		data[4] = (byte)value;
	}
	
	public int getSlot5() {
		return data[5];
	}
	
	public void setSlot5(int value) {
		data[5] = (byte)value;
	}
	
	public int getSlot6() {
		return data[6];
	}
	
	public void setSlot6(int value) {
		data[6] = (byte)value;
	}
	
	public int getSlot7() {
		return data[7];
	}
	
	public void setSlot7(int value) {
		data[7] = (byte)value;
	}
	
	public int getSlot8() {
		return data[8];
	}
	
	public void setSlot8(int value) {
		data[8] = (byte)value;
	}
	
	public int getSlot9() {
		return data[9];
	}
	
	public void setSlot9(int value) {
		data[9] = (byte)value;
	}
	
	public int getSlot10() {
		return data[10];
	}
	
	public void setSlot10(int value) {
		data[10] = (byte)value;
	}
	
	public int getSlot11() {
		return data[11];
	}
	
	public void setSlot11(int value) {
		data[11] = (byte)value;
	}
}
