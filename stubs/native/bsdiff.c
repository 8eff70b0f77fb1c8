/*
 * Stand-in for the bsdiff module's native library (libbsdiff.so, BSDiffJNIHelper), which isn't
 * served. Makes and applies patches in the BSDIFF40 format that bsdiff 4.x writes:
 *   "BSDIFF40", then three 8-byte numbers (length of the compressed control block, length of the
 *   compressed diff block, size of the new file), then the control, diff and extra blocks, each
 *   compressed with bzip2. The control block is a list of (x, y, z) triples: add x bytes of the
 *   diff block to x bytes of the old file, copy y bytes of the extra block, move in the old file by z.
 * bzip2 comes from the system's libbz2 (opened at run time, so the build needs no -lbz2).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define OK 0
#define ERR_IO (-1)
#define ERR_CORRUPT (-2)
#define ERR_NO_BZIP2 (-3)
#define ERR_MEMORY (-4)

typedef int (*compress_fn)(char *, unsigned int *, char *, unsigned int, int, int, int);
typedef int (*decompress_fn)(char *, unsigned int *, char *, unsigned int, int, int);
#define BZ_OK 0
#define BZ_OUTBUFF_FULL (-8)

static compress_fn bz_compress;
static decompress_fn bz_decompress;

static int load_bzip2(void) {
    static const char *names[] = {"libbz2.so.1.0", "libbz2.so.1", "libbz2.so"};
    if (bz_compress && bz_decompress) {
        return OK;
    }
    for (size_t i = 0; i < sizeof(names) / sizeof(names[0]); i++) {
        void *lib = dlopen(names[i], RTLD_NOW);
        if (lib) {
            bz_compress = (compress_fn) dlsym(lib, "BZ2_bzBuffToBuffCompress");
            bz_decompress = (decompress_fn) dlsym(lib, "BZ2_bzBuffToBuffDecompress");
            if (bz_compress && bz_decompress) {
                return OK;
            }
        }
    }
    return ERR_NO_BZIP2;
}

/* Numbers are 8 bytes, little endian, sign in the top bit of the last byte. */
static int64_t read_offset(const uint8_t *buf) {
    int64_t y = buf[7] & 0x7f;
    for (int i = 6; i >= 0; i--) {
        y = (y << 8) | buf[i];
    }
    return (buf[7] & 0x80) ? -y : y;
}

static void write_offset(int64_t x, uint8_t *buf) {
    uint64_t y = x < 0 ? (uint64_t) (-x) : (uint64_t) x;
    for (int i = 0; i < 8; i++) {
        buf[i] = (uint8_t) (y & 0xff);
        y >>= 8;
    }
    if (x < 0) {
        buf[7] |= 0x80;
    }
}

static int read_file(const char *path, uint8_t **data, int64_t *size) {
    FILE *f = fopen(path, "rb");
    if (!f) {
        return ERR_IO;
    }
    if (fseek(f, 0, SEEK_END) != 0) {
        fclose(f);
        return ERR_IO;
    }
    long len = ftell(f);
    rewind(f);
    if (len < 0) {
        fclose(f);
        return ERR_IO;
    }
    uint8_t *buf = malloc((size_t) len + 1);
    if (!buf) {
        fclose(f);
        return ERR_MEMORY;
    }
    if (len > 0 && fread(buf, 1, (size_t) len, f) != (size_t) len) {
        free(buf);
        fclose(f);
        return ERR_IO;
    }
    fclose(f);
    *data = buf;
    *size = len;
    return OK;
}

static int write_parts(const char *path, const uint8_t **parts, const int64_t *sizes, int count) {
    FILE *f = fopen(path, "wb");
    if (!f) {
        return ERR_IO;
    }
    for (int i = 0; i < count; i++) {
        if (sizes[i] > 0 && fwrite(parts[i], 1, (size_t) sizes[i], f) != (size_t) sizes[i]) {
            fclose(f);
            return ERR_IO;
        }
    }
    return fclose(f) == 0 ? OK : ERR_IO;
}

/* Decompresses one bzip2 block whose plain size isn't known: grows the buffer until it fits. */
static int unbzip(const uint8_t *src, int64_t len, uint8_t **out, int64_t *outlen) {
    size_t cap = (size_t) len * 4 + 65536;
    for (;;) {
        uint8_t *buf = malloc(cap);
        if (!buf) {
            return ERR_MEMORY;
        }
        unsigned int got = (unsigned int) cap;
        int rc = bz_decompress((char *) buf, &got, (char *) src, (unsigned int) len, 0, 0);
        if (rc == BZ_OK) {
            *out = buf;
            *outlen = got;
            return OK;
        }
        free(buf);
        if (rc != BZ_OUTBUFF_FULL || cap > (1u << 30)) {
            return ERR_CORRUPT;
        }
        cap *= 2;
    }
}

static int bzip(const uint8_t *src, int64_t len, uint8_t **out, int64_t *outlen) {
    unsigned int cap = (unsigned int) (len + len / 100 + 600);
    uint8_t *buf = malloc(cap);
    if (!buf) {
        return ERR_MEMORY;
    }
    if (bz_compress((char *) buf, &cap, (char *) src, (unsigned int) len, 9, 0, 0) != BZ_OK) {
        free(buf);
        return ERR_MEMORY;
    }
    *out = buf;
    *outlen = cap;
    return OK;
}

static int patch_files(const char *old_path, const char *patch_path, const char *new_path) {
    uint8_t *patch = NULL, *old = NULL, *ctrl = NULL, *diff = NULL, *extra = NULL, *out = NULL;
    int64_t patchlen, oldlen, ctrllen, difflen, extralen;
    int rc = load_bzip2();
    if (rc != OK || (rc = read_file(patch_path, &patch, &patchlen)) != OK) {
        return rc;
    }
    if (patchlen < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
        rc = ERR_CORRUPT;
        goto done;
    }
    int64_t bzctrl = read_offset(patch + 8), bzdiff = read_offset(patch + 16), newsize = read_offset(patch + 24);
    if (bzctrl < 0 || bzdiff < 0 || newsize < 0 || 32 + bzctrl + bzdiff > patchlen) {
        rc = ERR_CORRUPT;
        goto done;
    }
    if ((rc = unbzip(patch + 32, bzctrl, &ctrl, &ctrllen)) != OK
        || (rc = unbzip(patch + 32 + bzctrl, bzdiff, &diff, &difflen)) != OK
        || (rc = unbzip(patch + 32 + bzctrl + bzdiff, patchlen - 32 - bzctrl - bzdiff, &extra, &extralen)) != OK
        || (rc = read_file(old_path, &old, &oldlen)) != OK) {
        goto done;
    }
    out = malloc((size_t) newsize + 1);
    if (!out) {
        rc = ERR_MEMORY;
        goto done;
    }
    int64_t oldpos = 0, newpos = 0, c = 0, d = 0, e = 0;
    while (newpos < newsize) {
        if (c + 24 > ctrllen) {
            rc = ERR_CORRUPT;
            goto done;
        }
        int64_t x = read_offset(ctrl + c), y = read_offset(ctrl + c + 8), z = read_offset(ctrl + c + 16);
        c += 24;
        if (x < 0 || y < 0 || newpos + x > newsize || d + x > difflen) {
            rc = ERR_CORRUPT;
            goto done;
        }
        for (int64_t i = 0; i < x; i++) {
            uint8_t base = (oldpos + i >= 0 && oldpos + i < oldlen) ? old[oldpos + i] : 0;
            out[newpos + i] = (uint8_t) (diff[d + i] + base);
        }
        newpos += x;
        oldpos += x;
        d += x;
        if (newpos + y > newsize || e + y > extralen) {
            rc = ERR_CORRUPT;
            goto done;
        }
        memcpy(out + newpos, extra + e, (size_t) y);
        newpos += y;
        e += y;
        oldpos += z;
    }
    {
        const uint8_t *parts[] = {out};
        int64_t sizes[] = {newsize};
        rc = write_parts(new_path, parts, sizes, 1);
    }
done:
    free(patch);
    free(old);
    free(ctrl);
    free(diff);
    free(extra);
    free(out);
    return rc;
}

/* ---- making a patch ---- */

/* Suffix array of buf[0..n) with the empty suffix (index n) first, by prefix doubling. */
struct sort_state {
    const int64_t *rank;
    int64_t n;
    int64_t k;
};

static int64_t second_key(const struct sort_state *s, int64_t i) {
    return i + s->k <= s->n ? s->rank[i + s->k] : -1;
}

static int compare_suffixes(const void *a, const void *b, void *arg) {
    const struct sort_state *s = arg;
    int64_t i = *(const int64_t *) a, j = *(const int64_t *) b;
    if (s->rank[i] != s->rank[j]) {
        return s->rank[i] < s->rank[j] ? -1 : 1;
    }
    int64_t ki = second_key(s, i), kj = second_key(s, j);
    return ki < kj ? -1 : (ki > kj ? 1 : 0);
}

static int suffix_array(const uint8_t *buf, int64_t n, int64_t **out) {
    int64_t *sa = malloc((size_t) (n + 1) * sizeof(int64_t));
    int64_t *rank = malloc((size_t) (n + 1) * sizeof(int64_t));
    int64_t *tmp = malloc((size_t) (n + 1) * sizeof(int64_t));
    if (!sa || !rank || !tmp) {
        free(sa);
        free(rank);
        free(tmp);
        return ERR_MEMORY;
    }
    for (int64_t i = 0; i <= n; i++) {
        sa[i] = i;
        rank[i] = i < n ? buf[i] + 1 : 0;
    }
    struct sort_state s = {rank, n, 1};
    for (;;) {
        qsort_r(sa, (size_t) (n + 1), sizeof(int64_t), compare_suffixes, &s);
        tmp[sa[0]] = 0;
        for (int64_t j = 1; j <= n; j++) {
            tmp[sa[j]] = tmp[sa[j - 1]] + (compare_suffixes(&sa[j - 1], &sa[j], &s) < 0 ? 1 : 0);
        }
        memcpy(rank, tmp, (size_t) (n + 1) * sizeof(int64_t));
        if (rank[sa[n]] == n || s.k > n) {
            break;
        }
        s.k <<= 1;
    }
    free(rank);
    free(tmp);
    *out = sa;
    return OK;
}

static int64_t match_length(const uint8_t *a, int64_t alen, const uint8_t *b, int64_t blen) {
    int64_t i = 0;
    while (i < alen && i < blen && a[i] == b[i]) {
        i++;
    }
    return i;
}

/* Longest match of target in old among the suffixes sa[st..en]; its old position goes to pos. */
static int64_t search(const int64_t *sa, const uint8_t *old, int64_t oldlen, const uint8_t *target, int64_t tlen,
                      int64_t st, int64_t en, int64_t *pos) {
    while (en - st >= 2) {
        int64_t mid = st + (en - st) / 2;
        int64_t n = oldlen - sa[mid] < tlen ? oldlen - sa[mid] : tlen;
        if (memcmp(old + sa[mid], target, (size_t) n) < 0) {
            st = mid;
        } else {
            en = mid;
        }
    }
    int64_t x = match_length(old + sa[st], oldlen - sa[st], target, tlen);
    int64_t y = match_length(old + sa[en], oldlen - sa[en], target, tlen);
    if (x > y) {
        *pos = sa[st];
        return x;
    }
    *pos = sa[en];
    return y;
}

static int diff_files(const char *old_path, const char *new_path, const char *patch_path) {
    uint8_t *old = NULL, *nw = NULL, *db = NULL, *eb = NULL, *ctrl = NULL;
    uint8_t *bzctrl = NULL, *bzdiff = NULL, *bzextra = NULL;
    int64_t *sa = NULL;
    int64_t oldlen, newlen, bzctrllen, bzdifflen, bzextralen;
    int rc = load_bzip2();
    if (rc != OK || (rc = read_file(old_path, &old, &oldlen)) != OK || (rc = read_file(new_path, &nw, &newlen)) != OK
        || (rc = suffix_array(old, oldlen, &sa)) != OK) {
        goto done;
    }
    db = malloc((size_t) newlen + 1);
    eb = malloc((size_t) newlen + 1);
    ctrl = malloc((size_t) (newlen + 1) * 24);
    if (!db || !eb || !ctrl) {
        rc = ERR_MEMORY;
        goto done;
    }
    int64_t dblen = 0, eblen = 0, ctrllen = 0;
    int64_t scan = 0, len = 0, pos = 0, lastscan = 0, lastpos = 0, lastoffset = 0;
    while (scan < newlen) {
        int64_t oldscore = 0;
        int64_t scsc;
        for (scsc = scan += len; scan < newlen; scan++) {
            len = search(sa, old, oldlen, nw + scan, newlen - scan, 0, oldlen, &pos);
            for (; scsc < scan + len; scsc++) {
                if (scsc + lastoffset < oldlen && old[scsc + lastoffset] == nw[scsc]) {
                    oldscore++;
                }
            }
            if ((len == oldscore && len != 0) || len > oldscore + 8) {
                break;
            }
            if (scan + lastoffset < oldlen && old[scan + lastoffset] == nw[scan]) {
                oldscore--;
            }
        }
        if (len != oldscore || scan == newlen) {
            /* how far the previous match extends forward, and the new one backward */
            int64_t s = 0, best = 0, lenf = 0;
            for (int64_t i = 0; lastscan + i < scan && lastpos + i < oldlen;) {
                if (old[lastpos + i] == nw[lastscan + i]) {
                    s++;
                }
                i++;
                if (s * 2 - i > best * 2 - lenf) {
                    best = s;
                    lenf = i;
                }
            }
            int64_t lenb = 0;
            if (scan < newlen) {
                s = 0;
                best = 0;
                for (int64_t i = 1; scan >= lastscan + i && pos >= i; i++) {
                    if (old[pos - i] == nw[scan - i]) {
                        s++;
                    }
                    if (s * 2 - i > best * 2 - lenb) {
                        best = s;
                        lenb = i;
                    }
                }
            }
            if (lastscan + lenf > scan - lenb) {
                int64_t overlap = (lastscan + lenf) - (scan - lenb), lens = 0;
                s = 0;
                best = 0;
                for (int64_t i = 0; i < overlap; i++) {
                    if (nw[lastscan + lenf - overlap + i] == old[lastpos + lenf - overlap + i]) {
                        s++;
                    }
                    if (nw[scan - lenb + i] == old[pos - lenb + i]) {
                        s--;
                    }
                    if (s > best) {
                        best = s;
                        lens = i + 1;
                    }
                }
                lenf += lens - overlap;
                lenb -= lens;
            }
            for (int64_t i = 0; i < lenf; i++) {
                db[dblen + i] = (uint8_t) (nw[lastscan + i] - old[lastpos + i]);
            }
            int64_t extra = (scan - lenb) - (lastscan + lenf);
            memcpy(eb + eblen, nw + lastscan + lenf, (size_t) extra);
            dblen += lenf;
            eblen += extra;
            write_offset(lenf, ctrl + ctrllen);
            write_offset(extra, ctrl + ctrllen + 8);
            write_offset((pos - lenb) - (lastpos + lenf), ctrl + ctrllen + 16);
            ctrllen += 24;
            lastscan = scan - lenb;
            lastpos = pos - lenb;
            lastoffset = pos - scan;
        }
    }
    if ((rc = bzip(ctrl, ctrllen, &bzctrl, &bzctrllen)) != OK || (rc = bzip(db, dblen, &bzdiff, &bzdifflen)) != OK
        || (rc = bzip(eb, eblen, &bzextra, &bzextralen)) != OK) {
        goto done;
    }
    {
        uint8_t header[32];
        memcpy(header, "BSDIFF40", 8);
        write_offset(bzctrllen, header + 8);
        write_offset(bzdifflen, header + 16);
        write_offset(newlen, header + 24);
        const uint8_t *parts[] = {header, bzctrl, bzdiff, bzextra};
        int64_t sizes[] = {32, bzctrllen, bzdifflen, bzextralen};
        rc = write_parts(patch_path, parts, sizes, 4);
    }
done:
    free(old);
    free(nw);
    free(sa);
    free(db);
    free(eb);
    free(ctrl);
    free(bzctrl);
    free(bzdiff);
    free(bzextra);
    return rc;
}

static jint with_paths(JNIEnv *env, jstring a, jstring b, jstring c, int (*fn)(const char *, const char *, const char *)) {
    if (!a || !b || !c) {
        return ERR_IO;
    }
    const char *pa = (*env)->GetStringUTFChars(env, a, NULL);
    const char *pb = (*env)->GetStringUTFChars(env, b, NULL);
    const char *pc = (*env)->GetStringUTFChars(env, c, NULL);
    jint rc = fn(pa, pb, pc);
    (*env)->ReleaseStringUTFChars(env, a, pa);
    (*env)->ReleaseStringUTFChars(env, b, pb);
    (*env)->ReleaseStringUTFChars(env, c, pc);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_renmera_bsdiff_jni_BSDiffJNIHelper_bsPatch(JNIEnv *env, jclass cls, jstring oldPath,
                                                                         jstring patchPath, jstring newPath) {
    return with_paths(env, oldPath, patchPath, newPath, patch_files);
}

JNIEXPORT jint JNICALL Java_com_renmera_bsdiff_jni_BSDiffJNIHelper_bsDiff(JNIEnv *env, jclass cls, jstring oldPath,
                                                                        jstring newPath, jstring patchPath) {
    return with_paths(env, oldPath, newPath, patchPath, diff_files);
}
