/*
 * Native side of com.soltevo.common.platform.unix.UnixAuthenticatorNativeImpl: checks a user name
 * and password through PAM (pam_start, pam_authenticate, pam_acct_mgmt, pam_end).
 *
 * The Java method returns nothing. Success leaves the object's error message null; any failure
 * sets it through setErrorMessage to PAM's text for the failure. Messages that PAM modules show
 * the user go to logInternal. The Java class serialises the calls, since PAM modules may not be
 * thread-safe.
 *
 * Built by the Maven build on Linux into
 * target/native/libcom_soltevo_common_platform_unix_UnixAuthenticatorNativeImpl.so (needs the PAM
 * headers: Debian package libpam0g-dev).
 */
#include <jni.h>
#include <security/pam_appl.h>
#include <stdlib.h>
#include <string.h>

#include "com_soltevo_common_platform_unix_UnixAuthenticatorNativeImpl.h"

/* What the conversation function needs: the password it answers prompts with, and the Java object
 * it logs through. */
struct conversation_data {
    JNIEnv *env;
    jobject self;
    const char *password;
};

/* Calls self.<name>(String). A Java exception that the call raises is left pending. */
static void call_string_method(JNIEnv *env, jobject self, const char *name, const char *text)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID method = (*env)->GetMethodID(env, cls, name, "(Ljava/lang/String;)V");
    (*env)->DeleteLocalRef(env, cls);
    if (method == NULL) {
        return;
    }
    jstring string = (*env)->NewStringUTF(env, text);
    if (string == NULL) {
        return;
    }
    (*env)->CallVoidMethod(env, self, method, string);
    (*env)->DeleteLocalRef(env, string);
}

/* Logs a module's message; a failure to log does not stop the authentication. */
static void log_internal(JNIEnv *env, jobject self, const char *text)
{
    call_string_method(env, self, "logInternal", text);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
}

static void free_responses(struct pam_response *responses, int count)
{
    for (int i = 0; i < count; i++) {
        if (responses[i].resp != NULL) {
            memset(responses[i].resp, 0, strlen(responses[i].resp));
            free(responses[i].resp);
        }
    }
    free(responses);
}

/* Answers every prompt with the password; passes error and information messages to the log. */
static int converse(int count, const struct pam_message **messages, struct pam_response **responses,
        void *appdata)
{
    struct conversation_data *data = appdata;
    struct pam_response *replies;

    if (count <= 0 || count > PAM_MAX_NUM_MSG) {
        return PAM_CONV_ERR;
    }
    replies = calloc(count, sizeof(struct pam_response));
    if (replies == NULL) {
        return PAM_BUF_ERR;
    }
    for (int i = 0; i < count; i++) {
        switch (messages[i]->msg_style) {
        case PAM_PROMPT_ECHO_OFF:
        case PAM_PROMPT_ECHO_ON:
            replies[i].resp = strdup(data->password);
            if (replies[i].resp == NULL) {
                free_responses(replies, count);
                return PAM_BUF_ERR;
            }
            break;
        case PAM_ERROR_MSG:
        case PAM_TEXT_INFO:
            if (messages[i]->msg != NULL) {
                log_internal(data->env, data->self, messages[i]->msg);
            }
            break;
        default:
            free_responses(replies, count);
            return PAM_CONV_ERR;
        }
    }
    *responses = replies;
    return PAM_SUCCESS;
}

/* Copies a Java string into a new NUL-terminated modified UTF-8 buffer, which the caller frees. */
static char *copy_string(JNIEnv *env, jstring string)
{
    jsize length = (*env)->GetStringUTFLength(env, string);
    char *copy = malloc(length + 1);
    if (copy == NULL) {
        return NULL;
    }
    (*env)->GetStringUTFRegion(env, string, 0, (*env)->GetStringLength(env, string), copy);
    copy[length] = '\0';
    return copy;
}

JNIEXPORT void JNICALL Java_com_soltevo_common_platform_unix_UnixAuthenticatorNativeImpl_nativeAuthenticate(
        JNIEnv *env, jobject self, jstring serviceName, jstring username, jstring password)
{
    if (serviceName == NULL || username == NULL || password == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        if (npe != NULL) {
            (*env)->ThrowNew(env, npe, "PAM service, user name and password must not be null");
        }
        return;
    }
    char *service = copy_string(env, serviceName);
    char *user = copy_string(env, username);
    char *secret = copy_string(env, password);
    int rc;
    pam_handle_t *handle = NULL;

    if (service == NULL || user == NULL || secret == NULL) {
        rc = PAM_BUF_ERR;
    } else {
        struct conversation_data data = { env, self, secret };
        struct pam_conv conversation = { converse, &data };

        rc = pam_start(service, user, &conversation, &handle);
        if (rc == PAM_SUCCESS) {
            rc = pam_authenticate(handle, 0);
        }
        if (rc == PAM_SUCCESS) {
            rc = pam_acct_mgmt(handle, 0);
        }
    }
    if (rc != PAM_SUCCESS) {
        call_string_method(env, self, "setErrorMessage", pam_strerror(handle, rc));
    }
    if (handle != NULL) {
        pam_end(handle, rc);
    }
    if (secret != NULL) {
        memset(secret, 0, strlen(secret));
    }
    free(secret);
    free(user);
    free(service);
}
