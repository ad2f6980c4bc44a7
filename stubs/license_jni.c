/*
 * Stand-in for the keyboard licence library license_jni, which can't be had.
 * It always refuses: checkInJni returns null, and no key is ever given.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_cn_com_torlario_plugins_keyboard_KeyboardLicenseCheck_checkInJni(JNIEnv *env, jobject self, jobject context)
{
	return NULL;
}
