/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.prilavio.quiz.pazzo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.prilavio.quiz.pazzo.permission.C2D_MESSAGE";
    }
}
