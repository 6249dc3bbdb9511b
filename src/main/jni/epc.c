/* libepc: reads and edits EPC v1.0 files, the layout epc/epcDownload builds page by page
 * (v1.1/1.2 files come only from the server and are not supported here: calls on them fail).
 * [0,1024) index JSON, each byte -0x2D, zero padded; [1024,1024+mlength) main JSON, each byte -32,
 * then byte[3+4s] += K[s] (K = Base64 of DesUtils.KEY); [3072,sindex) page records "[n,offset,len];",
 * each byte -47; page JPEGs at their absolute offsets, mixed like the main JSON.
 * Blank pages the reader inserts are listed in the index as "insert":"|p|q" (reader page numbers, ascending). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <curl/curl.h>

#define IDX 1024
#define RECS 3072
#define MAXINS 512

static int sk(const char *s, int n, int i) {
	while (i < n && (s[i] == ' ' || s[i] == '\t' || s[i] == '\r' || s[i] == '\n')) i++;
	return i;
}

/* end (exclusive) of the JSON value starting at s[i], or -1 */
static int vend(const char *s, int n, int i) {
	int d = 0, q = 0;
	for (; i < n; i++) {
		char c = s[i];
		if (q) { if (c == '\\') i++; else if (c == '"') { q = 0; if (!d) return i + 1; } }
		else if (c == '"') q = 1;
		else if (c == '{' || c == '[') d++;
		else if (c == '}' || c == ']') { if (--d <= 0) return d ? i : i + 1; }
		else if (!d && c == ',') return i;
	}
	return -1;
}

/* member `name` of the object s[0..n): *k = key start, *v = value start; returns the value length or -1 */
static int jget(const char *s, int n, const char *name, int *k, int *v) {
	int i = sk(s, n, 1);
	while (i < n && s[i] == '"') {
		int ke = vend(s, n, i), vs, ve;
		if (ke < 0) return -1;
		vs = sk(s, n, ke);
		if (vs >= n || s[vs] != ':') return -1;
		vs = sk(s, n, vs + 1);
		if ((ve = vend(s, n, vs)) < 0) return -1;
		if (ke - i - 2 == (int)strlen(name) && !memcmp(s + i + 1, name, ke - i - 2)) { *k = i; *v = vs; return ve - vs; }
		i = sk(s, n, ve);
		if (i < n && s[i] == ',') i = sk(s, n, i + 1);
	}
	return -1;
}

static long jnum(const char *s, int n, const char *name, long def) {
	int k, v, l = jget(s, n, name, &k, &v);
	if (l <= 0) return def;
	if (s[v] == '"') v++;
	return strtol(s + v, NULL, 10);
}

static long rd(FILE *f, long off, unsigned char *b, long n) {
	if (fseek(f, off, SEEK_SET)) return 0;
	return (long)fread(b, 1, n, f);
}

/* the key out of (d = -1) or into (d = 1) every fourth byte of b from b[3], as main records and pages hold it */
static void mix(unsigned char *b, long n, const char *k, int d) {
	long s, kl = (long)strlen(k);
	for (s = 0; s < kl && 3 + 4 * s < n; s++) b[3 + 4 * s] += (unsigned char)(d * k[s]);
}

/* decoded v1.0 index into t (IDX+1 bytes); returns its length or -1 */
static int ridx(FILE *f, char *t) {
	int i, n, k, v;
	if (!f || rd(f, 0, (unsigned char *)t, IDX) != IDX) return -1;
	for (i = 0; i < IDX; i++) t[i] += 0x2D;
	t[IDX] = 0;
	if (t[0] != '{' || (n = vend(t, IDX, 0)) < 0) return -1;
	t[n] = 0;
	if (jget(t, n, "version", &k, &v) != 5 || memcmp(t + v, "\"1.0\"", 5)) return -1;
	return n;
}

static int rinserts(const char *t, int n, int *ins) {
	int k, v, c = 0, l = jget(t, n, "insert", &k, &v);
	const char *p, *e;
	if (l < 2 || t[v] != '"') return 0;
	for (p = t + v + 1, e = t + v + l - 1; p < e && c < MAXINS;) {
		if (*p >= '0' && *p <= '9') ins[c++] = (int)strtol(p, (char **)&p, 10);
		else p++;
	}
	return c;
}

/* writes the index t with its insert list replaced by ins[0..c) */
static int windex(const char *path, const char *t, int n, const int *ins, int c) {
	char o[IDX * 2];
	unsigned char b[IDX];
	int k, v, l = jget(t, n, "insert", &k, &v), m, i;
	FILE *f;
	if (l >= 0) {
		int a = k, z = sk(t, n, v + l);
		if (t[z] == ',') z = sk(t, n, z + 1);
		else { while (a > 1 && t[a - 1] != ',') a--; if (a > 1) a--; }
		m = a;
		memcpy(o, t, a);
		memcpy(o + m, t + z, n - z);
		m += n - z;
	} else { memcpy(o, t, n); m = n; }
	if (c > 0) {
		m--;
		if (sk(o, m, 1) < m) o[m++] = ',';
		m += sprintf(o + m, "\"insert\":\"");
		for (i = 0; i < c && m < IDX; i++) m += sprintf(o + m, "|%d", ins[i]);
		m += sprintf(o + m, "\"}");
	}
	if (m >= IDX || !(f = fopen(path, "r+b"))) return 0;
	memset(b, 0, IDX);
	for (i = 0; i < m; i++) b[i] = (unsigned char)(o[i] - 0x2D);
	l = fseek(f, 0, SEEK_SET) == 0 && fwrite(b, 1, IDX, f) == IDX;
	return fclose(f) == 0 && l;
}

static jbyteArray jbytes(JNIEnv *e, const void *b, long n) {
	jbyteArray a = (*e)->NewByteArray(e, (jsize)n);
	if (a) (*e)->SetByteArrayRegion(e, a, 0, (jsize)n, (const jbyte *)b);
	return a;
}

/* decoded main JSON into a malloc'd buffer (*n its length), or NULL */
static char *rmain(FILE *f, const char *t, int tn, const char *key, int *n) {
	long ml = jnum(t, tn, "mlength", RECS - IDX), i, got;
	char *m;
	if (ml <= 0 || ml > RECS - IDX) ml = RECS - IDX;
	if (!(m = malloc(ml + 1))) return NULL;
	got = rd(f, IDX, (unsigned char *)m, ml);
	for (i = 0; i < got; i++) m[i] += 32;
	mix((unsigned char *)m, got, key, -1);
	if (got < 2 || m[0] != '{' || (*n = vend(m, (int)got, 0)) < 0) { free(m); return NULL; }
	m[*n] = 0;
	return m;
}

/* decoded page records into a malloc'd string, or NULL */
static char *rrecs(FILE *f, const char *t, int tn) {
	long si = jnum(t, tn, "sindex", RECS), n = si > RECS ? si - RECS : 0, i;
	char *r = malloc(n + 1);
	if (!r) return NULL;
	n = n ? rd(f, RECS, (unsigned char *)r, n) : 0;
	for (i = 0; i < n; i++) r[i] += 47;
	r[n] = 0;
	return r;
}

static FILE *jopen(JNIEnv *e, jstring p, const char *mode) {
	const char *s;
	FILE *f;
	if (!p || !(s = (*e)->GetStringUTFChars(e, p, NULL))) return NULL;
	f = fopen(s, mode);
	(*e)->ReleaseStringUTFChars(e, p, s);
	return f;
}

static jbyteArray page(JNIEnv *e, jstring jk, jstring jp, long no, long off, long len) {
	FILE *f = jopen(e, jp, "rb");
	char t[IDX + 1];
	const char *key;
	unsigned char *b = NULL;
	jbyteArray a = NULL;
	int tn = ridx(f, t);
	if (tn > 0 && off < 0) {
		char *r = rrecs(f, t, tn), *p = r;
		long n, o, l;
		while (p && (p = strchr(p, '['))) {
			if (sscanf(p, "[%ld,%ld,%ld]", &n, &o, &l) == 3 && n == no) { off = o; len = l; break; }
			p++;
		}
		free(r);
	}
	if (tn > 0 && off >= 0 && len > 0 && jk && (b = malloc(len)) && rd(f, off, b, len) == len) {
		key = (*e)->GetStringUTFChars(e, jk, NULL);
		if (key) {
			mix(b, len, key, -1);
			(*e)->ReleaseStringUTFChars(e, jk, key);
			a = jbytes(e, b, len);
		}
	}
	free(b);
	if (f) fclose(f);
	return a;
}

/* "index":{..},"main":{..},"pages":"[n,offset,len];..." — epcUtils wraps it in braces */
JNIEXPORT jbyteArray JNICALL Java_com_lanvelor_epc_libepc_getEpcModel(JNIEnv *e, jclass c, jstring jp, jstring jk) {
	FILE *f = jopen(e, jp, "rb");
	char t[IDX + 1], *m = NULL, *r = NULL, *o = NULL;
	const char *key;
	int tn = ridx(f, t), mn = 0;
	jbyteArray a = NULL;
	if (tn > 0 && jk && (key = (*e)->GetStringUTFChars(e, jk, NULL))) {
		m = rmain(f, t, tn, key, &mn);
		(*e)->ReleaseStringUTFChars(e, jk, key);
		r = m ? rrecs(f, t, tn) : NULL;
		if (r && (o = malloc(tn + mn + strlen(r) + 40)))
			a = jbytes(e, o, sprintf(o, "\"index\":%s,\"main\":%s,\"pages\":\"%s\"", t, m, r));
	}
	free(m); free(r); free(o);
	if (f) fclose(f);
	return a;
}

JNIEXPORT jbyteArray JNICALL Java_com_lanvelor_epc_libepc_getPage__Ljava_lang_String_2ILjava_lang_String_2I(JNIEnv *e, jclass c, jstring jk, jint bid, jstring jp, jint no) {
	return page(e, jk, jp, no, -1, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_lanvelor_epc_libepc_getPage__Ljava_lang_String_2ILjava_lang_String_2IJJLjava_lang_String_2(JNIEnv *e, jclass c, jstring jk, jint bid, jstring jp, jint no, jlong off, jlong len, jstring skey) {
	return off < 0 ? NULL : page(e, jk, jp, no, (long)off, (long)len);
}

/* value of a main (else index) member, strings without quotes and escapes; null when absent */
JNIEXPORT jbyteArray JNICALL Java_com_lanvelor_epc_libepc_getEpcMetadata(JNIEnv *e, jclass c, jstring jp, jstring jk, jstring jname) {
	FILE *f = jopen(e, jp, "rb");
	char t[IDX + 1], *m = NULL, *s, *d;
	const char *key, *name;
	int tn = ridx(f, t), mn = 0, k, v, l = -1;
	jbyteArray a = NULL;
	if (tn > 0 && jk && jname && (key = (*e)->GetStringUTFChars(e, jk, NULL))) {
		m = rmain(f, t, tn, key, &mn);
		(*e)->ReleaseStringUTFChars(e, jk, key);
		if ((name = (*e)->GetStringUTFChars(e, jname, NULL))) {
			s = m;
			if (!m || (l = jget(m, mn, name, &k, &v)) < 0) { s = t; l = jget(t, tn, name, &k, &v); }
			(*e)->ReleaseStringUTFChars(e, jname, name);
			if (l > 0) {
				char *p = s + v, *q = p + l;
				if (*p == '"') { p++; q--; }
				for (s = d = p; s < q; s++) *d++ = *s == '\\' && s + 1 < q ? *++s : *s;
				a = jbytes(e, p, d - p);
			}
		}
	}
	free(m);
	if (f) fclose(f);
	return a;
}

/* reader page -> file page number, -1 for an inserted blank page */
JNIEXPORT jint JNICALL Java_com_lanvelor_epc_libepc_getEpcPageIndex(JNIEnv *e, jclass c, jstring jp, jint p) {
	FILE *f = jopen(e, jp, "rb");
	char t[IDX + 1];
	int ins[MAXINS], n = ridx(f, t), i, r = p;
	if (f) fclose(f);
	if (n < 0) return -1;
	n = rinserts(t, n, ins);
	for (i = 0; i < n; i++) { if (ins[i] == p) return -1; if (ins[i] < p) r--; }
	return r;
}

JNIEXPORT jboolean JNICALL Java_com_lanvelor_epc_libepc_isEmpthPage(JNIEnv *e, jclass c, jstring jp, jint p) {
	FILE *f = jopen(e, jp, "rb");
	char t[IDX + 1];
	int ins[MAXINS], n = ridx(f, t), i;
	if (f) fclose(f);
	if (n < 0) return JNI_FALSE;
	n = rinserts(t, n, ins);
	for (i = 0; i < n; i++) if (ins[i] == p) return JNI_TRUE;
	return JNI_FALSE;
}

/* d = 1: a blank page becomes reader page p; d = -1: the blank page p is removed */
static jboolean edit(JNIEnv *e, jstring jp, int p, int d) {
	FILE *f = jopen(e, jp, "rb");
	char t[IDX + 1];
	const char *path;
	int ins[MAXINS], o[MAXINS + 1], n = ridx(f, t), c, i, j = 0, hit = 0;
	jboolean ok = JNI_FALSE;
	if (f) fclose(f);
	if (n < 0 || p < 1) return JNI_FALSE;
	c = rinserts(t, n, ins);
	for (i = 0; i < c; i++) {
		if (ins[i] == p && d < 0) { hit = 1; continue; }
		if (d > 0 && !hit && ins[i] >= p) { o[j++] = p; hit = 1; }
		o[j++] = ins[i] > p || (d > 0 && ins[i] == p) ? ins[i] + d : ins[i];
	}
	if (d > 0 && !hit) { o[j++] = p; hit = 1; }
	if (hit && (path = (*e)->GetStringUTFChars(e, jp, NULL))) {
		ok = windex(path, t, n, o, j) ? JNI_TRUE : JNI_FALSE;
		(*e)->ReleaseStringUTFChars(e, jp, path);
	}
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_lanvelor_epc_libepc_insertPage(JNIEnv *e, jclass c, jstring jp, jint p) {
	return edit(e, jp, p, 1);
}

JNIEXPORT jboolean JNICALL Java_com_lanvelor_epc_libepc_deletePage(JNIEnv *e, jclass c, jstring jp, jint p) {
	return edit(e, jp, p, -1);
}

/* the jstring as UTF-8 in b (n bytes at most); 0 when null or too long */
static int jstr(JNIEnv *e, jstring js, char *b, size_t n) {
	const char *s;
	int ok = 0;
	if (js && (s = (*e)->GetStringUTFChars(e, js, NULL))) {
		if (strlen(s) < n) { strcpy(b, s); ok = 1; }
		(*e)->ReleaseStringUTFChars(e, js, s);
	}
	return ok;
}

/* java.lang.System.getProperty(name) in b; 0 when unset */
static int jprop(JNIEnv *e, const char *name, char *b, size_t n) {
	jclass c = (*e)->FindClass(e, "java/lang/System");
	jmethodID m = c ? (*e)->GetStaticMethodID(e, c, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
	jstring k = m ? (*e)->NewStringUTF(e, name) : NULL;
	return k && jstr(e, (jstring)(*e)->CallStaticObjectMethod(e, c, m, k), b, n);
}

/* com.lanvelor.cache.URLConfig's String field `name` in b */
static int jurl(JNIEnv *e, const char *name, char *b, size_t n) {
	jclass c = (*e)->FindClass(e, "com/lanvelor/cache/URLConfig");
	jfieldID f = c ? (*e)->GetStaticFieldID(e, c, name, "Ljava/lang/String;") : NULL;
	if (f) return jstr(e, (jstring)(*e)->GetStaticObjectField(e, c, f), b, n);
	(*e)->ExceptionClear(e);
	return 0;
}

struct body { char *p; size_t n; };

static size_t collect(char *d, size_t s, size_t m, void *u) {
	struct body *b = u;
	char *p = s * m + b->n < 65536 ? realloc(b->p, b->n + s * m + 1) : NULL;
	if (!p) return 0;
	memcpy(p + b->n, d, s * m);
	b->p = p;
	b->n += s * m;
	p[b->n] = 0;
	return s * m;
}

/* GET url with the cookie, through the JVM's http.proxyHost/http.proxyPort like the app's Java side */
static char *fetch(JNIEnv *e, const char *url, const char *cookie) {
	struct body b = { NULL, 0 };
	char ph[256], pp[16], proxy[300] = "";
	long code = 0;
	CURL *c = curl_easy_init();
	if (!c) return NULL;
	if (jprop(e, "http.proxyHost", ph, sizeof ph) && *ph)
		snprintf(proxy, sizeof proxy, "%s:%s", ph, jprop(e, "http.proxyPort", pp, sizeof pp) && *pp ? pp : "80");
	curl_easy_setopt(c, CURLOPT_URL, url);
	curl_easy_setopt(c, CURLOPT_PROXY, proxy);
	if (*cookie) curl_easy_setopt(c, CURLOPT_COOKIE, cookie);
	curl_easy_setopt(c, CURLOPT_TIMEOUT, 20L);
	curl_easy_setopt(c, CURLOPT_WRITEFUNCTION, collect);
	curl_easy_setopt(c, CURLOPT_WRITEDATA, &b);
	if (curl_easy_perform(c) != CURLE_OK || curl_easy_getinfo(c, CURLINFO_RESPONSE_CODE, &code) != CURLE_OK || code / 100 != 2) {
		free(b.p);
		b.p = NULL;
	}
	curl_easy_cleanup(c);
	return b.p;
}

/* sets member `name` of the object o (*n long, NUL-ended, cap bytes at most) to the JSON text v[0..vl) */
static int jput(char *o, int *n, int cap, const char *name, const char *v, int vl) {
	char h[64];
	int k, s, m = *n, l = jget(o, m, name, &k, &s), hl = 0;
	if (l < 0) {
		for (s = m - 1; s > 0 && o[s] != '}'; s--);
		hl = snprintf(h, sizeof h, "%s\"%s\":", sk(o, s, 1) < s ? "," : "", name);
		l = 0;
	}
	if (s <= 0 || hl >= (int)sizeof h || m - l + hl + vl >= cap) return 0;
	memmove(o + s + hl + vl, o + s + l, m - s - l + 1);
	memcpy(o + s, h, hl);
	memcpy(o + s + hl, v, vl);
	*n = m - l + hl + vl;
	return 1;
}

/* Asks the shop's server for the book's readable pages and end time (URLConfig.book_GetBookInfo, on the
 * given host where there is one) with the user's cookie, and writes them into the v1.0 file's main
 * dcount/canpage and timeunix, and the answer's libkey where it has one. Returns the new main JSON. */
JNIEXPORT jbyteArray JNICALL Java_com_lanvelor_epc_libepc_updateBook(JNIEnv *e, jclass c, jstring jp, jstring jbid, jstring jcook, jstring jk, jstring jhost) {
	char t[IDX + 1], *m = NULL, *r = NULL, o[RECS - IDX + 1], url[1024], fmt[1024], bid[32], host[256], cookie[2048] = "", key[256], path[4096], p[40], *q;
	unsigned char b[RECS - IDX];
	long ml = 0;
	int tn, mn = 0, n, k, v, l, i, ok;
	jbyteArray a = NULL;
	FILE *f = jstr(e, jp, path, sizeof path) ? fopen(path, "rb") : NULL;
	if ((tn = ridx(f, t)) > 0 && jstr(e, jk, key, sizeof key) && (m = rmain(f, t, tn, key, &mn)))
		ml = jnum(t, tn, "mlength", RECS - IDX);
	if (f) fclose(f);
	if (!m || !jstr(e, jbid, bid, sizeof bid)
			|| !jurl(e, "book_GetBookInfo", fmt, sizeof fmt) || !(q = strstr(fmt, "%s")))
		goto done;
	jstr(e, jcook, cookie, sizeof cookie);
	*q = 0;
	if (snprintf(url, sizeof url, "%s%s%s", fmt, bid, q + 2) >= (int)sizeof url) goto done;
	if (jstr(e, jhost, host, sizeof host) && *host && (q = strstr(url, "://")) && (q = strchr(q + 3, '/'))) {
		memmove(url, q, strlen(q) + 1);
		if (snprintf(fmt, sizeof fmt, "http://%s%s", host, url) >= (int)sizeof fmt) goto done;
		strcpy(url, fmt);
	}
	if (!(r = fetch(e, url, cookie)) || r[0] != '{' || (n = vend(r, (int)strlen(r), 0)) < 0) goto done;
	memcpy(o, m, mn + 1);
	ok = 1;
	if (jget(r, n, "canreadpages", &k, &v) > 0) {
		i = sprintf(p, "%ld", jnum(r, n, "canreadpages", 0));
		ok = jput(o, &mn, sizeof o, "dcount", p, i) && jput(o, &mn, sizeof o, "canpage", p, i);
	}
	/* as DataApi.getBookInfo reads it: a null end time is "0" (none) */
	if (ok && (l = jget(r, n, "endtime", &k, &v)) > 0) {
		if ((l == 4 && !memcmp(r + v, "null", 4)) || (l == 6 && !memcmp(r + v, "\"null\"", 6))) i = sprintf(p, "\"0\"");
		else if (r[v] == '"' && l < (int)sizeof p) memcpy(p, r + v, i = l);
		else i = snprintf(p, sizeof p, "\"%ld\"", jnum(r, n, "endtime", 0));
		ok = jput(o, &mn, sizeof o, "timeunix", p, i);
	}
	if (ok && (l = jget(r, n, "libkey", &k, &v)) > 0 && r[v] == '"') ok = jput(o, &mn, sizeof o, "libkey", r + v, l);
	if (!ok || mn > ml || ml > RECS - IDX || !(f = fopen(path, "r+b"))) goto done;
	memset(b, 0, ml);
	for (i = 0; i < mn; i++) b[i] = (unsigned char)(o[i] - 32);
	mix(b, mn, key, 1);
	l = fseek(f, IDX, SEEK_SET) == 0 && fwrite(b, 1, ml, f) == (size_t)ml;
	if (fclose(f) == 0 && l) a = jbytes(e, o, mn);
done:
	free(m);
	free(r);
	return a;
}

/* the device key is a v1.1/1.2 member (epcUtils reads it only there): a v1.0 file has nothing for this to change. */
JNIEXPORT void JNICALL Java_com_lanvelor_epc_libepc_updateBookByKey(JNIEnv *e, jclass c, jstring jp, jstring type, jstring key, jstring value) {
}
