package com.landerex;

import com.engine.core.AppConfig;
import com.engine.data.DataReader;

public class TextLoader {
    
    public static DataReader textResource = null;
    
    public static String[][] clipNames;
    public static DataReader[][] clipResources;
    public static byte[][] clipLoaded;
    public static short[] clipLengths;
    
    public static short[][] textOffsets;
    
    static int loadedGroup;
    static int loadedIndex;
    
    public static void loadClips(){
        try{
            
            clipLengths = new short[9];
            clipNames = new String[9][];
            clipResources = new DataReader[9][];
            clipLoaded = new byte[9][];
            
            DataReader reader = DataReader.load("clips", 0);
            byte[] data = reader.getData();
            
            int offset;
            short charCount;
            byte[] clipNameBytes;
            
            for(int i=0;i<9;i++){
                offset = reader.getOffset(i);
                clipLengths[i] = AppConfig.readShort(data, offset);
                offset+=2;
                
                clipNames[i] = new String[clipLengths[i]];
                clipResources[i] = new DataReader[clipLengths[i]];
                clipLoaded[i] = new byte[clipLengths[i]];
                
                for(int j=0;j<clipLengths[i];j++){
                    charCount = AppConfig.readShort(data, offset);
                    offset+=2;
                    
                    clipNameBytes = new byte[charCount];
                    System.arraycopy(
                        data, offset, 
                        clipNameBytes, 0, charCount);
                    clipNames[i][j] = 
                        new String(clipNameBytes, "UTF-8").
                            toLowerCase();
                    offset+=charCount;
                    
                    clipLoaded[i][j] = 0;
                }
                
            }
            
        }catch(Exception e){}
    }
    
    public static void loadClip(int group, int frame){
        if(isClipLoaded(group, frame)) return;
        
        // reuse an already loaded clip with the same name
        if(findSharedClip(group, frame)){
            clipLoaded[group][frame] = 1;
            clipResources[group][frame] = clipResources[loadedGroup][loadedIndex];
        }else{
            clipLoaded[group][frame] = 1;
            clipResources[group][frame] = DataReader.load(clipNames[group][frame], -1);
        }
    }
    
    public static boolean findSharedClip(int _group, int _index){
        if(_index == -1) return false;
        
        for(int i=0;i<clipNames.length;i++){
            for(int j=0;j<clipNames[i].length;j++){
                if(clipNames[_group][_index].equals(clipNames[i][j]) && isClipLoaded(i,j)){
                    loadedGroup = i;
                    loadedIndex = j;
                    return true;
                }
            }
        }
                
        return false;
    }
    
    public static boolean isClipLoaded(int _group, int _index){
        if(_index == -1) return false;
        
        return clipLoaded[_group][_index] == 1;
    }
    
    public static DataReader getClip(int group, int frame){
        return clipResources[group][frame];
    }
    
    public static void loadText(){
        try{
            textResource = DataReader.load("text", 0);
            
            int textLines = textResource.getCount() - 1;
            
            textOffsets = new short[textLines][];
            
            int offset;
            short pieces;
            
            for(int i=0;i<textLines;i++){
                offset = textResource.getOffset(i+1);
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
