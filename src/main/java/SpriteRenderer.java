/*
 * Draws and measures composite sprites built from three tables. A group lists piece indices. A
 * piece row holds an x offset, a y offset, a part index and a flag that adds 2 to the mode. A part
 * row holds an image index, height, width, source x and y, and a flag meaning no hitbox. drawGroup
 * and computeBoxes walk the same group: one draws each piece's image region, the other returns one
 * box per piece in group order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteRenderer {
    private Image[] images;
    private int[][] parts;
    private int[][] pieces;
    private int[][] groups;
   
    public void drawGroup(Graphics g, int groupId, int x, int y, int mode) {
        for (int i = 0; i < groups[groupId].length; i++) { 
            int adjustedMode = mode;
            if (pieces[groups[groupId][i]][3] == 1) {
                adjustedMode += 2;
            }
            // Position follows the caller's mode, 3 mirrored left of x and 4 to its right, while
            // the flag-adjusted mode goes only to the drawing call; other modes draw nothing.
            switch (mode) {
            case 3:
            	drawPart(g, pieces[groups[groupId][i]][2], x - pieces[groups[groupId][i]][0] - parts[pieces[groups[groupId][i]][2]][2], y + pieces[groups[groupId][i]][1], adjustedMode);
            	break;
            case 4:
            	drawPart(g, pieces[groups[groupId][i]][2], x + pieces[groups[groupId][i]][0], y + pieces[groups[groupId][i]][1], adjustedMode);
            	break;
            default:
            	break;
            }
        }
    }
    
    private void drawPart(Graphics g, int partId, int x, int y, int mode) {
    	ImageDrawer.drawFlipped(g, images[parts[partId][0]], parts[partId][3], parts[partId][4], parts[partId][2], parts[partId][1], x, y, mode);
    }

    public void setImages(Image[] images) {
        this.images = images;
    }
    
    public Image getImage(int i) {
    	return images[i];
    }

    public void setParts(int[][] parts) {
        this.parts = parts;
    }

    public void setPieces(int[][] pieces) {
        this.pieces = pieces;
    }

    public void setGroups(int[][] groups) {
        this.groups = groups;
    }

    private int[] computeBox(int pieceIndex, int x, int y, int mode) {
        int boxWidth = 0;
        int[] box = new int[4];
        if (parts[pieces[pieceIndex][2]][5] == 1) {
            return new int[] { -1, -1, -1, -1 };
        }
        box[0] = (pieces[pieceIndex][0] - boxWidth);
        box[1] = (pieces[pieceIndex][1] - boxWidth);
        box[2] = (parts[pieces[pieceIndex][2]][2] - 2 * boxWidth);
        box[3] = (parts[pieces[pieceIndex][2]][1] - 2 * boxWidth);
        // Mode 3 mirrors about x: offset 10 and width 20 at x 100 span 70 to 90. Modes 5 and 6 are
        // the flagged forms of 3 and 4, giving left edges x - 10 and x + 10 - 20.
        switch (mode) {
        case 3: 
            box[0] = (x - box[0] - parts[pieces[pieceIndex][2]][2]);
            box[1] += y;
            break;
        case 4: 
            box[0] += x;
            box[1] += y;
            break;
        case 5: 
            box[0] = (x - box[0]);
            box[1] += y;
            break;
        case 6: 
            box[0] = (box[0] + x - parts[pieces[pieceIndex][2]][2]);
            box[1] += y;
            break;
        default:
            break;
        }
        return box;
    }

    public int[][] computeBoxes(int groupId, int x, int y, int mode) {
        int[][] boxes = new int[groups[groupId].length][];
        for (int i = 0; i < groups[groupId].length; i++) {
            if (pieces[groups[groupId][i]][3] == 1) {
                boxes[i] = computeBox(groups[groupId][i], x, y, mode + 2);
            } else {
                boxes[i] = computeBox(groups[groupId][i], x, y, mode);
            }
        }
        return boxes;
    }
}
