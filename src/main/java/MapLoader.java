/*
 * Reads a binary resource named name plus ".dat" as big-endian signed shorts into int tables.
 * Callers call openResource, then readTables and optionally readExtraTable, take the arrays
 * through the getters, and only then close, because close nulls every table. Each table is a count
 * followed by fixed-width rows, or a count of lists each prefixed by its own length, read strictly
 * in order.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapLoader {
	private InputStream stream;
	private DataInputStream dataStream;

	int[][] objectTable;
	int[][] spriteTable;
	int[][][] frameTable;
	int[][] hitTable;
	int[][] indexTable;
	int[][] extraTable;
	
	public MapLoader() {
		objectTable = null;
		spriteTable = null;
		frameTable = null;
		hitTable = null;
		indexTable = null;
		extraTable = null;
	}
	
	public void openResource(String name) {
		stream = GameMenuCanvas.openResource(this.getClass(), name + ".dat");
		dataStream = new DataInputStream(stream);
	}
	
	public void close() {
		try {
			dataStream.close();
			stream.close();
			// Arrays already handed out by getters stay usable; only this loader's references are
			// cleared.
			objectTable = null;
			spriteTable = null;
			frameTable = null;
			hitTable = null;
			indexTable = null;
			extraTable = null;
		} catch (IOException e) {
		}
		System.gc();
	}
	
	public int[][] getObjectTable() {
		return objectTable;
	}
	
	public int[][] getSpriteTable() {
		return spriteTable;
	}
	
	public int[][][] getFrameTable() {
		return frameTable;
	}
	
	public int[][] getHitTable() {
		return hitTable;
	}
	
	public int[][] getIndexTable() {
		return indexTable;
	}
	
	public int[][] getExtraTable() {
		return extraTable;
	}
	
	/**
	 * Order: object rows of 6, sprite rows of 4, sequences of 4-value frames, hit rows of 4, then
	 * index lists. An exception stops reading: tables already built are kept, a table cut off
	 * midway stays partly filled, and later ones keep their old value.
	 */
	public void readTables() {
		try {
			short totalA = dataStream.readShort();
			objectTable = new int[totalA][6];
			for(int i = 0 ; i < totalA ; i++) {
				objectTable[i][0] = dataStream.readShort();
				objectTable[i][1] = dataStream.readShort();
				objectTable[i][2] = dataStream.readShort();
				objectTable[i][3] = dataStream.readShort();
				objectTable[i][4] = dataStream.readShort();
				objectTable[i][5] = dataStream.readShort();
			}
			
			totalA = dataStream.readShort();
			spriteTable = new int[totalA][4];
			for(int i = 0 ; i < totalA ; i++) {
				spriteTable[i][0] = dataStream.readShort();
				spriteTable[i][1] = dataStream.readShort();
				spriteTable[i][2] = dataStream.readShort();
				spriteTable[i][3] = dataStream.readShort();
			}
			
			short totalB = dataStream.readShort();
			frameTable = new int[totalB][][];
			// A sequence count of 2 with lengths 3 and 1 reads 2, then 3, then twelve frame
			// values, then 1, then four more.
			for(int i = 0 ; i < totalB ; i++) {
				totalA = dataStream.readShort();
				frameTable[i] = new int[totalA][4];
				for(int j = 0 ; j < totalA ; j++) {
					frameTable[i][j][0] = dataStream.readShort();
					frameTable[i][j][1] = dataStream.readShort();
					frameTable[i][j][2] = dataStream.readShort();
					frameTable[i][j][3] = dataStream.readShort();
				}
			}
			
			totalA = dataStream.readShort();
			hitTable = new int[totalA][4];
			for(int i = 0 ; i < totalA ; i++) {
				hitTable[i][0] = dataStream.readShort();
				hitTable[i][1] = dataStream.readShort();
				hitTable[i][2] = dataStream.readShort();
				hitTable[i][3] = dataStream.readShort();
			}
			
			short totalC = dataStream.readShort();
			indexTable = new int[totalC][];
			for(int i = 0 ; i < totalC ; i++) {
				totalA = dataStream.readShort();
				indexTable[i] = new int[totalA];
				for(int j = 0 ; j < totalA ; j++) {
					indexTable[i][j] = dataStream.readShort();
				}
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * Must follow readTables on the same stream; it reads one more list of lists and drops
	 * indexTable.
	 */
	public void readExtraTable() {
		try {
			short totalC = dataStream.readShort();
			extraTable = new int[totalC][];
			for(int i = 0 ; i < totalC ; i++) {
				short total = dataStream.readShort();
				extraTable[i] = new int[total];
				for(int j = 0 ; j < total ; j++) {
					extraTable[i][j] = dataStream.readShort();
				}
			}
			indexTable = null;
		} catch(Exception e) {
		}
	}
}
