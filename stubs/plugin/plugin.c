/*
 * A stand-in for the native detection engine (libplugin) that DCL/DlaLoader loads; not the real
 * engine. It scores a file only by looking its SHA-256 up in the data file:
 *   setup(debug, path)  reads the data file, text lines "<sha256-hex> <float score>", into memory.
 *   getScore(path)      returns the listed score for the SHA-256 of the file at path, 0 (neutral,
 *                       below any detection threshold) for a file not listed, or -1 when the file
 *                       cannot be read or no data is loaded (ActionScanFiles takes a negative
 *                       score as a plugin error).
 *   unload()            frees the table.
 */
#include <jni.h>
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NEUTRAL_SCORE 0.0f
#define ERROR_SCORE (-1.0f)

typedef struct {
    char hash[65];
    float score;
} entry;

static entry *table;
static size_t count;
static int loaded;
static int debug;

/* ---- SHA-256 (FIPS 180-4) ---- */

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

typedef struct {
    uint32_t h[8];
    uint64_t len;
    uint8_t buf[64];
    size_t n;
} sha256_ctx;

static void sha256_block(uint32_t h[8], const uint8_t *p) {
    uint32_t w[64], v[8], t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    for (; i < 64; i++)
        w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3))
               + w[i - 7] + (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
    memcpy(v, h, sizeof v);
    for (i = 0; i < 64; i++) {
        t1 = v[7] + (ROR(v[4], 6) ^ ROR(v[4], 11) ^ ROR(v[4], 25)) + ((v[4] & v[5]) ^ (~v[4] & v[6])) + K[i] + w[i];
        t2 = (ROR(v[0], 2) ^ ROR(v[0], 13) ^ ROR(v[0], 22)) + ((v[0] & v[1]) ^ (v[0] & v[2]) ^ (v[1] & v[2]));
        memmove(v + 1, v, 7 * sizeof v[0]);
        v[4] += t1;
        v[0] = t1 + t2;
    }
    for (i = 0; i < 8; i++)
        h[i] += v[i];
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t iv[8] = {
        0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };
    memcpy(c->h, iv, sizeof iv);
    c->len = 0;
    c->n = 0;
}

static void sha256_update(sha256_ctx *c, const uint8_t *p, size_t len) {
    c->len += len;
    while (len > 0) {
        size_t k = 64 - c->n < len ? 64 - c->n : len;
        memcpy(c->buf + c->n, p, k);
        c->n += k;
        p += k;
        len -= k;
        if (c->n == 64) {
            sha256_block(c->h, c->buf);
            c->n = 0;
        }
    }
}

static void sha256_final(sha256_ctx *c, char hex[65]) {
    uint64_t bits = c->len * 8;
    uint8_t pad = 0x80, len[8];
    int i;
    sha256_update(c, &pad, 1);
    pad = 0;
    while (c->n != 56)
        sha256_update(c, &pad, 1);
    for (i = 0; i < 8; i++)
        len[i] = (uint8_t) (bits >> (56 - 8 * i));
    sha256_update(c, len, 8);
    for (i = 0; i < 8; i++)
        sprintf(hex + 8 * i, "%08x", c->h[i]);
}

/* Writes the lowercase hex SHA-256 of the file at path; returns 0, or -1 if it cannot be read. */
static int sha256_file(const char *path, char hex[65]) {
    uint8_t buf[16384];
    sha256_ctx c;
    size_t n;
    int err;
    FILE *f = fopen(path, "rb");
    if (f == NULL)
        return -1;
    sha256_init(&c);
    while ((n = fread(buf, 1, sizeof buf, f)) > 0)
        sha256_update(&c, buf, n);
    err = ferror(f);
    fclose(f);
    if (err)
        return -1;
    sha256_final(&c, hex);
    return 0;
}

/* ---- data table ---- */

static int compare_entries(const void *a, const void *b) {
    return strcmp(((const entry *) a)->hash, ((const entry *) b)->hash);
}

static void free_table(void) {
    free(table);
    table = NULL;
    count = 0;
    loaded = 0;
}

/* Lines that are not "<64 hex digits> <float>" are skipped. */
static int load_table(const char *path) {
    char line[512], hex[65];
    float score;
    size_t cap = 0;
    int i;
    FILE *f = fopen(path, "r");
    if (f == NULL)
        return -1;
    while (fgets(line, sizeof line, f) != NULL) {
        if (sscanf(line, "%64s %f", hex, &score) != 2 || strlen(hex) != 64)
            continue;
        for (i = 0; i < 64 && isxdigit((unsigned char) hex[i]); i++)
            hex[i] = (char) tolower((unsigned char) hex[i]);
        if (i < 64)
            continue;
        if (count == cap) {
            entry *grown = realloc(table, (cap = cap ? cap * 2 : 256) * sizeof(entry));
            if (grown == NULL) {
                fclose(f);
                free_table();
                return -1;
            }
            table = grown;
        }
        memcpy(table[count].hash, hex, 65);
        table[count++].score = score;
    }
    fclose(f);
    qsort(table, count, sizeof(entry), compare_entries);
    loaded = 1;
    return 0;
}

/* ---- JNI: com.jalbenex.android.DCL.DlaLoader ---- */

JNIEXPORT void JNICALL
Java_com_jalbenex_android_DCL_DlaLoader_setup(JNIEnv *env, jobject self, jint debugFlag, jstring configPath) {
    const char *path;
    int rc;
    (void) self;
    debug = debugFlag;
    free_table();
    if (configPath == NULL)
        return;
    path = (*env)->GetStringUTFChars(env, configPath, NULL);
    if (path == NULL)
        return;
    rc = load_table(path);
    if (debug)
        fprintf(stderr, "plugin: setup(%s): %s, %zu entries\n", path, rc == 0 ? "loaded" : "failed", count);
    (*env)->ReleaseStringUTFChars(env, configPath, path);
}

JNIEXPORT jfloat JNICALL
Java_com_jalbenex_android_DCL_DlaLoader_getScore(JNIEnv *env, jobject self, jstring filePath) {
    char hex[65];
    const char *path;
    entry key, *found;
    int rc;
    (void) self;
    if (!loaded || filePath == NULL)
        return ERROR_SCORE;
    path = (*env)->GetStringUTFChars(env, filePath, NULL);
    if (path == NULL)
        return ERROR_SCORE;
    rc = sha256_file(path, hex);
    if (debug)
        fprintf(stderr, "plugin: getScore(%s): %s\n", path, rc == 0 ? hex : "unreadable");
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    if (rc != 0)
        return ERROR_SCORE;
    memcpy(key.hash, hex, 65);
    found = count ? bsearch(&key, table, count, sizeof(entry), compare_entries) : NULL;
    return found ? found->score : NEUTRAL_SCORE;
}

JNIEXPORT void JNICALL
Java_com_jalbenex_android_DCL_DlaLoader_unload(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
    free_table();
}
