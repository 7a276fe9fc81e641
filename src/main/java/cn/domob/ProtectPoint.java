package cn.domob;

/**
 * Built by IndependentVideoManager.init before anything else; it holds nothing.
 */
public class ProtectPoint {
}
