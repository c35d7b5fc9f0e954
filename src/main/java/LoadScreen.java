/*
 * A loading screen whose runFrame does all the loading in one call. It reads the title, select and
 * menu image sets in turn into static arrays on MainMenuScreen and GameCanvas. After each image or
 * close it bumps loadStep and forces a synchronous repaint, so renderOverlay can draw progress.
 * loadImages fills GameCanvas.images, which drawDial also uses, with this screen's own five
 * images. When loading ends, or an exception cuts it short, the screen switches to the menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadScreen extends GameScene {
	private int loadStep;
	private ResourceReader loader;
	private GameCanvas canvas;
	
	public LoadScreen(GameCanvas canvas) {
		loadStep = -1;
		loader = new ResourceReader();
		this.canvas = canvas;
	}
	
	public void onEnter() {}
	
	public void loadImages() {
		try {
			GameCanvas.images = new Image[5];
			loader.openResource("i_load");
			for(int i = 0 ; i < 5 ; i++) {
				GameCanvas.images[i] = loader.readImage();
			}
			loader.close();
			System.gc();
		} catch(Exception e) {}	
	}
	
	public void loadMusic() {}
	
	public void freeResources() {}
	
	public void closeMusic() {}
	
	public void render(Graphics g) {
	}
	
	public void renderOverlay(Graphics g) {
		for(int i = 0 ; i < 8 ; i++) {
			// Dot i is lit once loadStep / 4 reaches i: at step 9, 9 / 4 = 2 lights dots 0 to 2.
			// At the initial -1, integer division gives 0, so dot 0 starts lit.
			if(loadStep / 4 > i - 1) {
				ImageDrawer.drawFlipped(g, GameCanvas.images[4], 24, 0, 8, 8, 22 + 13 * i + 32, 292, 4);
			} else {
				ImageDrawer.drawFlipped(g, GameCanvas.images[4], 32, 0, 8, 8, 22 + 13 * i + 32, 292, 4);
			}
		}
		// runFrame makes 36 ticks, so loadStep ends at 35; steps above 32 swap two frames every
		// two steps.
		if(loadStep > 32) {
			switch(loadStep % 4) {
			case 0: case 1:
				ImageDrawer.drawFlipped(g, GameCanvas.images[3], 0, 0, 32, 22, 152, 277, 4);
			break;
			case 2: case 3:
				ImageDrawer.drawFlipped(g, GameCanvas.images[3], 32, 0, 32, 22, 152, 277, 4);
			break;
			}
		} else if(loadStep > 28) {
			switch(loadStep % 4) {
			case 0: 
				ImageDrawer.drawFlipped(g, GameCanvas.images[3], 0, 0, 32, 22, 152, 277, 4);	
			break;
			case 1: 
				ImageDrawer.drawFlipped(g, SplashScreen.splashImages[3], 125, 0, 46, 32, 142, 257, 4);	
				break;
			case 2:
				ImageDrawer.drawFlipped(g, SplashScreen.splashImages[3], 125, 0, 46, 32, 152, 277, 4);
				break;
			case 3: ImageDrawer.drawFlipped(g, GameCanvas.images[3], 32, 0, 32, 22, 152, 277, 4); 
				break;
			}
		} else {
			g.drawImage(SplashScreen.splashImages[3], 120, 165, 3);
			// Below 29 a sprite hops over the current dot's column in a four-step cycle. At step
			// -1, -1 % 4 is -1 and matches no case, so only the image centered with anchor 3,
			// HCENTER|VCENTER, is drawn.
			switch(loadStep % 4) {
			case 0:
				ImageDrawer.drawFlipped(g, GameCanvas.images[4], 0, 0, 8, 8, 22 + 13 * (loadStep / 4) + 32, 290, 4);
			break;
			case 1:
				ImageDrawer.drawFlipped(g, GameCanvas.images[4], 8, 0, 8, 8, 22 + 13 * (loadStep / 4) + 3 + 32, 276, 4);
			break;
			case 2:
				ImageDrawer.drawFlipped(g, GameCanvas.images[4], 16, 0, 8, 8, 22 + 13 * (loadStep / 4) + 4 + 32, 265, 4);
			break;
			case 3:
				ImageDrawer.drawFlipped(g, GameCanvas.images[4], 8, 0, 8, 8, 22 + 13 * (loadStep / 4) + 8 + 32, 276, 4);
			break;
			}
		}		
		try {
			// Each paint waits 50 ms, and serviceRepaints waits for it, so every tick in runFrame
			// takes at least that long.
			Thread.sleep(50);
		} catch(Exception e) {}
	}
	
	public void startMusic() {}
	
	public void stopMusic() {}
	
	public void runFrame() {
		try {
			loader.openResource("i_title");
			MainMenuScreen.titleImages = new Image[4];
			for(int i = 0 ; i < 4 ; i++) {
				MainMenuScreen.titleImages[i] = loader.readImage();
				tickLoad();
			}
			tickLoad();
			loader.close();
			tickLoad();
			
			loader.openResource("i_select");
			MainMenuScreen.optionImages = new Image[11];
			for(int i = 0 ; i < 11 ; i++) {
				MainMenuScreen.optionImages[i] = loader.readImage();
				tickLoad();
			}
			tickLoad();
			loader.close();
			tickLoad();
			
			tickLoad();
			
			GameCanvas.menuImages = new Image[14];
			loader.openResource("i_menu");
			for(int i = 0 ; i < 14 ; i++) {
				GameCanvas.menuImages[i] = loader.readImage();
				tickLoad();
			}
			
			tickLoad();
			loader.close();
			tickLoad();
			
			System.gc();
		} catch(Exception e) {
		}
		showNextScreen();
	}
	
	private void tickLoad() {
		loadStep++;
		canvas.repaint();
		canvas.serviceRepaints();
	}
	
	public void handleKeys(int[] keys) {}
	
	public void handleNoKeys() {}
	
	public void showNextScreen() {
		GameCanvas.setScreen(GameCanvas.menuScreen);
	}
	
	public int getScreenId() {
		return -1;
	}
	
	public void pause() {
		
	}
}
