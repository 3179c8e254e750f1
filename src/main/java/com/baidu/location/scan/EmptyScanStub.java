package com.baidu.location.scan;

/**
 * Empty placeholder class.
 */
public class EmptyScanStub {

}
