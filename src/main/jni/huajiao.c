/* The project's own native part of fentelio.support.aes.NativeHelper: the passphrase and IV of
 * AesCipher, which encrypts the config files that FileUpdateManager keeps encrypted. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_fentelio_support_aes_NativeHelper_getPassphrase(JNIEnv *env, jclass clazz) {
    /* single characters joined by "_", as AesCipher splits them */
    return (*env)->NewStringUTF(env, "c_a_m_t_r_a_n_s_l_a_t_o_r_0_8_d_x");
}

JNIEXPORT jbyteArray JNICALL
Java_fentelio_support_aes_NativeHelper_getIv(JNIEnv *env, jclass clazz) {
    static const jbyte iv[16] = {0x3c, 0x11, 0x5a, 0x72, 0x09, 0x6e, 0x21, 0x44,
                                 0x58, 0x0d, 0x67, 0x2f, 0x13, 0x7b, 0x30, 0x4e};
    jbyteArray result = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, result, 0, 16, iv);
    return result;
}
