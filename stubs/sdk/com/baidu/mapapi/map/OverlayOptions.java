// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not on Maven Central: the base type
// of what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
