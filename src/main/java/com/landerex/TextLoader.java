/*
 * Reads two packed resources through DataReader. One is a clip catalogue of nine groups of
 * lowercase resource names, loaded on demand. The other is a text table whose per-entry segment
 * offsets BitmapFont.getTextSegment uses to cut strings. loadClips must run before the other clip
 * methods, and loadText before segments are read. Clips with equal names share one DataReader,
 * found by scanning the loaded slots.
 */
package com.landerex;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;

public class TextLoader {
    
    public static DataReader textResource = null;
    
    public static String[][] clipNames;
    public static DataReader[][] clipResources;
    /**
     * 1 once a reader has been assigned to the slot, 0 before that.
     */
    public static byte[][] clipLoaded;
    public static short[] clipLengths;
    
    public static short[][] textOffsets;
    
    /**
     * Written by findSharedClip when it returns true, and read right after by loadClip.
     */
    static int sharedGroup;
    static int sharedIndex;
    
    public static void loadClips(){
        try{
            
            clipLengths = new short[9];
            clipNames = new String[9][];
            clipResources = new DataReader[9][];
            clipLoaded = new byte[9][];
            
            DataReader reader = DataReader.load("clips", 0);
            byte[] data = reader.getData();
            
            int offset;
            short nameLength;
            byte[] clipNameBytes;
            
            // Each group record holds a short count, then that many names, each stored as a short
            // byte length followed by UTF-8 bytes.
            for(int i=0;i<9;i++){
                offset = reader.getOffset(i);
                clipLengths[i] = AppConfig.readShort(data, offset);
                offset+=2;
                
                clipNames[i] = new String[clipLengths[i]];
                clipResources[i] = new DataReader[clipLengths[i]];
                clipLoaded[i] = new byte[clipLengths[i]];
                
                for(int j=0;j<clipLengths[i];j++){
                    nameLength = AppConfig.readShort(data, offset);
                    offset+=2;
                    
                    clipNameBytes = new byte[nameLength];
                    System.arraycopy(
                        data, offset, 
                        clipNameBytes, 0, nameLength);
                    // Names are lowercased so that the later equality checks ignore case.
                    clipNames[i][j] = 
                        new String(clipNameBytes, "UTF-8").
                            toLowerCase();
                    offset+=nameLength;
                    
                    clipLoaded[i][j] = 0;
                }
                
            }
            
        }catch(Exception e){}
    }
    
    public static void loadClip(int group, int index){
        if(isClipLoaded(group, index)) return;
        
        // reuse an already loaded clip with the same name
        if(findSharedClip(group, index)){
            clipLoaded[group][index] = 1;
            clipResources[group][index] = clipResources[sharedGroup][sharedIndex];
        }else{
            clipLoaded[group][index] = 1;
            clipResources[group][index] = DataReader.load(clipNames[group][index], -1);
        }
    }
    
    public static boolean findSharedClip(int group, int index){
        // Index -1 stands for no clip, which is never shared or loaded.
        if(index == -1) return false;
        
        for(int i=0;i<clipNames.length;i++){
            for(int j=0;j<clipNames[i].length;j++){
                // Scans every group in order, and the first loaded slot with an equal name wins.
                // The slot being loaded is skipped naturally, since it is not yet marked loaded.
                if(clipNames[group][index].equals(clipNames[i][j]) && isClipLoaded(i,j)){
                    sharedGroup = i;
                    sharedIndex = j;
                    return true;
                }
            }
        }
                
        return false;
    }
    
    public static boolean isClipLoaded(int group, int index){
        if(index == -1) return false;
        
        return clipLoaded[group][index] == 1;
    }
    
    public static DataReader getClip(int group, int index){
        return clipResources[group][index];
    }
    
    public static void loadText(){
        try{
            textResource = DataReader.load("text", 0);
            
            // Entry 0 is skipped: entries 1 to count-1 become textOffsets[0] onward, which is why
            // getTextSegment uses line-1.
            int textLines = textResource.getCount() - 1;
            
            textOffsets = new short[textLines][];
            
            int offset;
            short pieces;
            
            for(int i=0;i<textLines;i++){
                offset = textResource.getOffset(i+1);
                // Each entry starts with a short segment count, followed by that many short end
                // offsets relative to the bytes after the header.
                pieces = AppConfig.readShort(textResource.getData(),offset);
                offset+=2;
                
                textOffsets[i] = new short[pieces];
                
                for(int j=0;j<pieces;j++){
                    textOffsets[i][j] = AppConfig.readShort(textResource.getData(),offset);
                    offset+=2;
                }
            }
        
        }catch (Exception e) { }
    }
}
