/*
 * Static helpers shared by the player: parsing and assertion with logging, a network check, and
 * ordering, merging and filtering of Definition lists. It also looks up a fixed rank per
 * definition name and runs two membership tests over fixed code lists, which the error classes use
 * to pick a detail type.
 */
package com.velreren.video.player.util;

import com.velreren.ads.AdItemInfo;
import com.velreren.video.network.NetWorkManager;
import com.velreren.video.player.data.Definition;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.StringUtils2;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PlayerUtils {
	/**
	 * Keyed by lowercase definition name; getDefinitionRank lowercases its input before the
	 * lookup, so keys must stay lowercase.
	 */
	private static final HashMap<String, Integer> definitionRanks;
	/**
	 * Read by isDrmErrorCode, not by isPreviewBlockedCode.
	 */
	private static final String[] previewBlockCodes;
	
	static
	{
		definitionRanks = new HashMap<String, Integer>();
		definitionRanks.put("300", Integer.valueOf(1));
    	definitionRanks.put("600", Integer.valueOf(2));
    	definitionRanks.put("1000", Integer.valueOf(3));
    	definitionRanks.put("720p", Integer.valueOf(4));
    	definitionRanks.put("1080p", Integer.valueOf(5));
    	definitionRanks.put("jisu_drm", Integer.valueOf(6));
    	definitionRanks.put("300_drm", Integer.valueOf(7));
    	definitionRanks.put("600_drm", Integer.valueOf(8));
    	definitionRanks.put("720_drm", Integer.valueOf(9));
    	definitionRanks.put("4k", Integer.valueOf(10));
    	definitionRanks.put("5m", Integer.valueOf(11));
    	definitionRanks.put("8m", Integer.valueOf(12));
    	definitionRanks.put("1000_dolby", Integer.valueOf(13));
    	definitionRanks.put("720p_dolby", Integer.valueOf(14));
    	definitionRanks.put("1080p_dolby", Integer.valueOf(15));
    	definitionRanks.put("4k_dolby", Integer.valueOf(16));
    	definitionRanks.put("720p_h265", Integer.valueOf(17));
    	definitionRanks.put("1080p_h265", Integer.valueOf(18));
    	definitionRanks.put("4k_h265", Integer.valueOf(19));
    	definitionRanks.put("600_dolby", Integer.valueOf(20));

		previewBlockCodes = new String[]{"Q00304", "Q00310"};
	}

	public PlayerUtils() {
	}
    
    public static int parseInt(String s)
    {
    	// Returned unchanged when parsing fails, so a bad input and the text "-1" both yield -1. A
    	// null input also fails, since Integer.parseInt throws NumberFormatException for it.
    	int n = -1;
    	try
      {
        n = Integer.parseInt(s);
      }
      catch(NumberFormatException nfe)
      {
        LogUtils.w("Player/Utils", "parse(" + s + ") error!");
      }
    	
    	if(LogUtils.mIsDebug)
        {
            LogUtils.d("Player/Utils", "parse(" + s + ", -1) return " + n);
        }
    	
    	return n;
    }
    
    public static void assertTrue2(boolean bool, String s)
    {
    	// Thrown as an unchecked RuntimeException, so callers need no throws clause.
    	if(!bool)
    	{
    		throw new RuntimeException("assertTrue(" + bool + ") fail! msg=" + s);
    	}
    	
    	if(LogUtils.mIsDebug)
        {
            LogUtils.d("Player/Utils", "assertTrue() pass! msg=" + s);
        }
    }
    
    public static boolean isNetworkAvailable()
    {
        boolean tBool;
        int nwType = NetWorkManager.getInstance().getNetworkType();
        // Only network types 1 and 2 count as available; every other value returned by
        // NetWorkManager yields false.
        if(nwType == 1 || nwType == 2)
        {
            tBool = true;
        } else
        {
            tBool = false;
        }
        if(LogUtils.mIsDebug)
        {
            LogUtils.d("Player/Utils", "isNetworkAvaliable() state=" + nwType + ", return " + tBool);
        }
        return tBool;
    }

	public static void sortDefinitions(List<Definition> definitions){
    	if(!AdItemInfo.isEmpty(definitions))
        {
            Collections.sort(definitions, new Comparator<Definition>(){

                @Override
                public int compare(Definition d1, Definition d2) {
                    // Sorts ascending by rank, then by order for equal ranks. For example, two
                    // definitions of rank 3 with orders 2 and 1 put the order-1 entry first.
                    int rankdiff = d1.getRank() - d2.getRank();
                    int orderdiff = d1.getOrder() - d2.getOrder();
                    return rankdiff == 0 ? orderdiff : rankdiff;
                }
            });
        }
	}
	
	public static void addDefinitions(List<Definition> merged, List<Definition> newerDefs){
		if(!AdItemInfo.isEmpty(newerDefs))
        {
            for(Definition def : newerDefs)
            {
            	// Definitions already present by equals are skipped, and the merged list is
            	// re-sorted only when newerDefs is non-empty.
            	if(merged != null)
            	{
                 if(!merged.contains(def)) {
                        merged.add(def);
                    }
                }
            }

            sortDefinitions(merged);
        }
	}
	
	public static void filterDefinitions(List<Definition> definitions, boolean hasDolby, boolean hasDrm){
		Definition def;
        // Removes entries in place through the iterator, so definitions must be a mutable list.
        for(Iterator<Definition> it = definitions.iterator(); it.hasNext();){
            def = it.next();
            if(!hasDolby && def.isDolby()) {
                it.remove();
            }
            if(!hasDrm && def.isDrm()) {
                it.remove();
            }
        }
	}
	
	public static int getDefinitionRank(String name)
    {
		// name must be non-null. For example, "1080P" lowercases to "1080p" and returns 5, while
		// an unknown name returns -1.
		name = name.toLowerCase();
		return definitionRanks.containsKey(name) ? ((Integer)definitionRanks.get(name)).intValue() : -1;
	}

	public static boolean isPreviewBlockedCode(String code){
		// Matches only the two literals "A00011" and "504", using StringUtils2.equalsNullable for
		// each comparison.
		return StringUtils2.equalsNullable("A00011", code)
				|| StringUtils2.equalsNullable("504", code);
	}

	public static boolean isDrmErrorCode(String code){
		// Returns true on the first entry of previewBlockCodes equal to code, so only "Q00304" and
		// "Q00310" pass.
		for(String e : previewBlockCodes){
			if(StringUtils2.equalsNullable(e, code)){
				return true;
			}
		}
		return false;
	}
}
