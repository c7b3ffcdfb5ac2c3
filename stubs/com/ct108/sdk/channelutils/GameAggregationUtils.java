package com.ct108.sdk.channelutils;

import android.content.Context;

/** Stand-in for the platform SDK's game settings, which the host sets (the platform SDK that loads the plug-ins is not to be had). */
public class GameAggregationUtils {
    private static boolean inH5Game;
    private static boolean inAggregationGame;
    private static Class<?> splashActivity;

    public static void setGame(boolean h5Game, boolean aggregationGame) {
        inH5Game = h5Game;
        inAggregationGame = aggregationGame;
    }

    public static void setSplashActivity(Class<?> activityClass) {
        splashActivity = activityClass;
    }

    public static boolean isInH5Game() {
        return inH5Game;
    }

    public static boolean isInAggregationGame() {
        return inAggregationGame;
    }

    public static boolean isSplashActivity(Context context) {
        return context != null && context.getClass() == splashActivity;
    }
}
