// Plain stand-in for the Baidu location SDK class com.baidu.location.BDLocation (type only).
package com.baidu.location;

public class BDLocation {
}
