package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.util.ArrayList;
import java.util.List;

public final class RollupFormulaUtil {

	
	/**
	 * return the next drilldown level from baseLevel to target level given the rollup 
	 * formula of the entity.
	 * i.e. 
	 * 	instance: table[ Sub_Rq_Activation_Failure_Reason] rollup entity[*] level[*]:
	 *  baseLevel: SM-Root
	 *  target: SM-FC-1
	 *  ret: [SM-FC]
	 * 	
	 * @param rf
	 * @param baseLevel
	 * @param selectedLevel
	 * @return the next drilldown levels, empty if there are none
	 */
	public List<RollupLevel> getNextDrilldownLevels(RollupFormula rf, RollupLevel baseLevel,
			RollupLevel selectedLevel) {
		ArrayList<RollupLevel> ret = new ArrayList<RollupLevel>();
		// Levels are compared by id. Both levels must be non-null, but rf may be null and then
		// yields an empty list.
		if(rf==null || selectedLevel.getId()==baseLevel.getId()){
			return ret;
		}

		// With no base levels, exactly one level is returned: the last path level that lies
		// between baseLevel and selectedLevel and above the previous pick. If none qualifies,
		// baseLevel itself is returned.
		if(baseLevel.getBaseLevels()==null){
			RollupLevel current = baseLevel;
			
			int[][] defaultPaths = rf.getRollupLevelIds();
			for ( int i = 0; i < defaultPaths.length; i ++)
			{
				for ( int j = 0; j < defaultPaths[i].length; j ++)
				{
					RollupLevel r = RTCache
							.getInstance().getRollupLevel(defaultPaths[i][j]);
					if(r!=null && selectedLevel.isAbove(r) && r.isAbove(current)){
						current=r;
					}
				}
			}
			ret.add(current);
			return ret;
		}

		// The list starts with baseLevel. A candidate equal to an entry is skipped, one above an
		// entry replaces it, and one below an entry is dropped. A candidate unrelated to every
		// entry is appended.
		ret.add(baseLevel);
		int[][] defaultPaths = rf.getRollupLevelIds();
		for ( int i = 0; i < defaultPaths.length; i ++)
		{
			for ( int j = 0; j < defaultPaths[i].length; j ++)
			{
				RollupLevel r = RTCache
						.getInstance().getRollupLevel(defaultPaths[i][j]);
				if(r!=null && selectedLevel.isAbove(r)){
					int k = 0;
					while(true){
						if(k>=ret.size()){
							ret.add(r);
							break;
						}
						//The rollup level equals to an existing drilldown level
						//so don't add it
						if (r.equals(ret.get(k))) 
							break;
		
						if(r.isAbove(ret.get(k))){
							ret.set(k, r);
							break;
						}
						else if(r.isBelow(ret.get(k)))
							break;
						else
							k++;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * return the next drilldown level from baseLevel to target level given the rollup 
	 * formula of the entity.
	 * i.e. 
	 * 	instance: table[ Sub_Rq_Activation_Failure_Reason] rollup entity[*] level[*]:
	 *  baseLevel: SM-Root
	 *  target: SM-FC-1
	 *  ret: SM-FC
	 * 	
	 * @param rf
	 * @param baseLevel
	 * @param selectedLevel
	 * @return the first next drilldown level, or null if there is none
	 */
	public RollupLevel getNextDrilldownLevel(RollupFormula rf, RollupLevel baseLevel,
			RollupLevel selectedLevel) {
		// The list is never null. Its first element is baseLevel or the level that replaced it.
		List<RollupLevel> ret = getNextDrilldownLevels(rf, baseLevel, selectedLevel);
		if(ret.size()==0)
			return null;
		return ret.get(0);
	}
	
}
