package com.belrevex.scale;

/**
 * 常量
 */
public final class ScaleConstants {

}
