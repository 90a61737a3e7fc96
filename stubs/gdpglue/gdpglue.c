/*
 * Stand-in for the native gdpglue library, the game data platform's client, which can't be had.
 * It answers from the folder that the environment variable GDPGLUE_DIR names, one folder for each
 * game key given to setGkey:
 *   KEY/gameconfig.json  the game configuration ({"m":"sucess","d":{"map":{...}}})
 *   KEY/global.xml       the global configuration (<game> elements)
 *   KEY/messages.json    the message templates
 *   KEY/feeds.json       the feed templates
 * A folder or file it can't read answers "error connection". decrypt gives its text back unchanged.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char gkey[256];
static char oauth_key[256];

static void keep(JNIEnv *env, jstring text, char *into, size_t size) {
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    snprintf(into, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static jstring answer(JNIEnv *env, const char *name) {
    const char *dir = getenv("GDPGLUE_DIR");
    char path[1024];
    FILE *file;
    long size;
    char *text;
    jstring result;
    if (dir == NULL || gkey[0] == '\0' || strchr(gkey, '/') != NULL) {
        return (*env)->NewStringUTF(env, "error connection");
    }
    snprintf(path, sizeof path, "%s/%s/%s", dir, gkey, name);
    file = fopen(path, "rb");
    if (file == NULL) {
        return (*env)->NewStringUTF(env, "error connection");
    }
    fseek(file, 0, SEEK_END);
    size = ftell(file);
    rewind(file);
    text = malloc(size + 1);
    text[fread(text, 1, size, file)] = '\0';
    fclose(file);
    result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

JNIEXPORT void JNICALL Java_com_dorrano_social_sgdp_GdpGlue_setGkey(JNIEnv *env, jclass cls, jstring key) {
    keep(env, key, gkey, sizeof gkey);
}

JNIEXPORT void JNICALL Java_com_dorrano_social_sgdp_GdpGlue_setOauthKey(JNIEnv *env, jclass cls, jstring key) {
    keep(env, key, oauth_key, sizeof oauth_key);
}

JNIEXPORT jstring JNICALL Java_com_dorrano_social_sgdp_GdpGlue_getGameConfig(JNIEnv *env, jclass cls) {
    return answer(env, "gameconfig.json");
}

JNIEXPORT jstring JNICALL Java_com_dorrano_social_sgdp_GdpGlue_getOauthInfo(JNIEnv *env, jclass cls) {
    return answer(env, "global.xml");
}

JNIEXPORT jstring JNICALL Java_com_dorrano_social_sgdp_GdpGlue_getMesgTemps(JNIEnv *env, jclass cls) {
    return answer(env, "messages.json");
}

JNIEXPORT jstring JNICALL Java_com_dorrano_social_sgdp_GdpGlue_getFeedTemps(JNIEnv *env, jclass cls) {
    return answer(env, "feeds.json");
}

JNIEXPORT jstring JNICALL Java_com_dorrano_social_sgdp_GdpGlue_decrypt(JNIEnv *env, jclass cls, jstring text, jint style) {
    return text;
}
