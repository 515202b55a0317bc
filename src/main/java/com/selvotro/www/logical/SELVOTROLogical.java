package com.selvotro.www.logical;

import java.util.HashMap;
import java.util.Map;

public class SELVOTROLogical {
    /** Seconds of rewarded video already watched, by ad id. */
    public static final Map<String, Integer> adRewardTimes = new HashMap<String, Integer>();
}
