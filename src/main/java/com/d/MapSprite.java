/*
 * An object placed on a map that is either a static frame from one of the map's tile sets (kind 0)
 * or an animated sprite (kind 1). Its world position has x at the horizontal center and y at the
 * bottom edge, matching the HCENTER|BOTTOM anchor used when drawing. Screen position is the world
 * position minus the map's view origin. Visibility depends on the collision value of the cell
 * under that point. updateBounds caches the cells under the corners and the bottom center, and
 * release frees the animated sprite and those arrays.
 */
package com.d;

import com.zaldarel.AnimatedSprite;
import com.landerex.Collision;
import javax.microedition.lcdui.Graphics;

public class MapSprite {
	public int x=0;
	public int y=0;
	public int startX=0;
	public int startY=0;
	public TileMap map=null;
	public byte kind=-1;
	public int frameIndex;
	public int tileSetIndex;
	//Animated sprite, used when kind is 1
	public AnimatedSprite sprite;
	
	public byte anchorX;
	public byte anchorY;
	
	/**
	 * Bounds
	 */
	
	public int [] xBounds=new int[5];
	public int []  yBounds = new int[5];
	
	private int  drawFlags;
	
	
	public MapSprite(int frameIndex, int tileSetIndex, TileMap map){
		kind=0;
		setMap(map);
		int calIndex=frameIndex;
		// Converts a frame index counted across all tile sets into an index local to tileSetIndex:
		// if set 0 holds 10 frames, frame 13 in set 1 becomes local frame 3.
		for(int x=0;x<tileSetIndex;x++){
			calIndex-=this.map.tileSets[x].getCount();
		}
		this.frameIndex=calIndex;
		this.tileSetIndex=tileSetIndex;
	}
	
	public MapSprite(AnimatedSprite sprite,TileMap map){
		this.sprite=sprite;
		this.sprite.setAnchor(Graphics.HCENTER|Graphics.BOTTOM);
		kind=1;
		setMap(map);
	}
	
	/**
	 * 
	 * Update the sprite's cell bounds in the map array
	 */
		public void updateBounds(){
			// Slots 0 to 3 hold the top-left, top-right, bottom-right and bottom-left corners, and
			// slot 4 the bottom center. toTileX and toTileY clamp every value into the map.
			xBounds[0]=map.toTileX(x-getWidth()/2);
			xBounds[1]=map.toTileX(x+getWidth()/2);
			xBounds[2]=map.toTileX(x+getWidth()/2);
			xBounds[3]=map.toTileX(x-getWidth()/2);
			xBounds[4]=map.toTileX(x);
			
			yBounds[0]=map.toTileY(y-getHeight());
			yBounds[1]=map.toTileY(y-getHeight());
			yBounds[2]=map.toTileY(y);
			yBounds[3]=map.toTileY(y);
			yBounds[4]=map.toTileY(y);
		
		}
	
	
	
	public void setX(short x) {
		this.x=x;
		
	}

	public void setY(short y) {
		this.y=y;
		
	}
	
public void draw(Graphics g){
	if(!isVisible())return;
	if(kind==0){
		Collision.drawTransformed(g,
				map.tileSets[tileSetIndex].getImage(frameIndex),
				getScreenX(),
				getScreenY(),
				drawFlags,Graphics.HCENTER|Graphics.BOTTOM);
	}
	if(kind==1){
		sprite.draw(g,getScreenX(),getScreenY(),Graphics.HCENTER|Graphics.BOTTOM,drawFlags);
		// The animation advances once per draw, so a sprite that is not drawn does not animate.
		sprite.update();
	}
		
	}

public int getWidth(){
	if(kind==0){
		return map.tileSets[tileSetIndex].getFrameWidth(frameIndex);
	}
	else if (kind==1){
		return sprite.getWidth();
	}
	// Kind -1, or any kind other than 0 and 1, reports zero size.
	return 0;
	}

public int getHeight(){
	if(kind==0){
		return map.tileSets[tileSetIndex].getFrameHeight(frameIndex);
	}
	else if (kind==1){
		return sprite.getHeight();
	}
	return 0;
	}
public void setDrawFlags(int drawFlags){
	this.drawFlags=drawFlags;
}

public void setAnchorX(byte anchorX){
	this.anchorX=anchorX;
}

public void setAnchorY(byte anchorY){
	this.anchorY=anchorY;
}	
public int getScreenX(){
	return this.x-map.viewX;
}

public int getScreenY(){
	return this.y-map.viewY;
}

public byte getTileValue(){
return map.getTile(map.toTileX(x),map.toTileY(y));
}

	public void setMap(TileMap map){
	this.map=map;
	
	}

public boolean isVisible(){
	// A negative collision value in the cell under the anchor hides the sprite completely.
	if(getTileValue()>=0){
		return true;
	}else{
		 return false;
	}
	
	
	}

public void release(){
if(kind==1){
	sprite.release();
	sprite=null;
}
	// The bounds arrays are dropped, so updateBounds cannot run after release.
	xBounds=null;
	yBounds=null;
}
}
