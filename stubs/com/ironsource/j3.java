// Stand-in for an ironSource LevelPlay SDK ad request (obfuscated j3).
package com.ironsource;

public class j3 {
}
