/*
 * Holds three boolean keyboard options with getters and setters. All default to false, and the
 * fields are also public.
 */
package cn.com.torlario.plugins.keyboard;

public class MyKeyBoardConfig {
	
	public boolean random;
	public boolean num;
	public boolean upperCase;
	public boolean isRandom() {
		return random;
	}
	public void setRandom(boolean random) {
		this.random = random;
	}
	public boolean isNum() {
		return num;
	}
	public void setNum(boolean num) {
		this.num = num;
	}
	public boolean isUpperCase() {
		return upperCase;
	}
	public void setUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
	}
	

}
