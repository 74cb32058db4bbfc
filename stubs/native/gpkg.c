/* Stand-in for the native GeoPackage SQLite extension that the provider loads: registers only what the provider's SQL and the GeoPackage R-tree triggers call. */
#include <sqlite3ext.h>
SQLITE_EXTENSION_INIT1
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <locale.h>

typedef struct { const unsigned char *p; int n, i, err; } Rd;
typedef struct { double b[4]; int any; } Env; /* minx, maxx, miny, maxy */

static sqlite3_uint64 rd(Rd *r, int k, int le)
{
    sqlite3_uint64 v = 0;
    if (r->err || r->n - r->i < k) { r->err = 1; return 0; }
    for (int j = 0; j < k; j++) v |= (sqlite3_uint64)r->p[r->i + (le ? j : k - 1 - j)] << (8 * j);
    r->i += k;
    return v;
}

static double rdd(Rd *r, int le)
{
    sqlite3_uint64 v = rd(r, 8, le);
    double d;
    return *(double *)memcpy(&d, &v, 8);
}

static void add(Env *e, double x, double y)
{
    if (x != x || y != y) return;
    if (!e->any || x < e->b[0]) e->b[0] = x;
    if (!e->any || x > e->b[1]) e->b[1] = x;
    if (!e->any || y < e->b[2]) e->b[2] = y;
    if (!e->any || y > e->b[3]) e->b[3] = y;
    e->any = 1;
}

static void pts(Rd *r, Env *e, int le, int dims, unsigned n)
{
    unsigned j;
    for (j = 0; j < n && !r->err; j++)
    {
        double x = rdd(r, le), y = rdd(r, le);
        if ((r->i += 8 * (dims - 2)) > r->n) r->err = 1;
        if (!r->err) add(e, x, y);
    }
}

/* Reads one WKB geometry; returns its base type 1..7, or 0 on error. */
static int wkb(Rd *r, Env *e, int depth)
{
    int le, dims = 2, k;
    unsigned t, n, j;
    if (depth > 32) return 0;
    le = (int)rd(r, 1, 1);
    if (le > 1) return 0;
    t = rd(r, 4, le);
    if (t & 0x80000000u) dims++;
    if (t & 0x40000000u) dims++;
    if (t & 0x20000000u) rd(r, 4, le);
    t &= 0x0fffffffu;
    k = (int)(t / 1000);
    t %= 1000;
    if (k == 1 || k == 2) dims++;
    else if (k == 3) dims += 2;
    if (k > 3 || t < 1 || t > 7) return 0;
    if (t == 1) pts(r, e, le, dims, 1);
    else if (t == 2) pts(r, e, le, dims, rd(r, 4, le));
    else
    {
        n = rd(r, 4, le);
        for (j = 0; j < n && !r->err; j++)
        {
            if (t == 3) pts(r, e, le, dims, rd(r, 4, le));
            else if (!wkb(r, e, depth + 1)) return 0;
        }
    }
    return r->err ? 0 : (int)t;
}

static const char *NAMES[] = { 0, "POINT", "LINESTRING", "POLYGON", "MULTIPOINT",
    "MULTILINESTRING", "MULTIPOLYGON", "GEOMETRYCOLLECTION" };

/* user data: 0 MinX, 1 MaxX, 2 MinY, 3 MaxY, 4 GeometryType, 5 SRID, 6 IsEmpty */
static void geo(sqlite3_context *c, int argc, sqlite3_value **argv)
{
    static const int ENV[] = { 0, 32, 48, 48, 64 };
    int op = (int)(size_t)sqlite3_user_data(c), vt = sqlite3_value_type(argv[0]), flags, ind, le, srid, type, empty;
    Rd r = { 0, 0, 4, 0 };
    Env w = { { 0, 0, 0, 0 }, 0 }, h;
    (void)argc;
    if (vt == SQLITE_NULL) { sqlite3_result_null(c); return; }
    if (vt == SQLITE_BLOB) { r.p = sqlite3_value_blob(argv[0]); r.n = sqlite3_value_bytes(argv[0]); }
    if (r.n < 8 || r.p[0] != 'G' || r.p[1] != 'P' || (ind = (r.p[3] >> 1) & 7) > 4)
    {
        sqlite3_result_error(c, "not a GeoPackage geometry", -1);
        return;
    }
    flags = r.p[3];
    le = flags & 1;
    srid = (int)(unsigned)rd(&r, 4, le);
    h.any = ind > 0;
    for (int j = 0; j < 4 && ind; j++) h.b[j] = rdd(&r, le);
    r.i = 8 + ENV[ind];
    if (r.i > r.n || !(type = wkb(&r, &w, 0)))
    {
        sqlite3_result_error(c, "invalid GeoPackage geometry", -1);
        return;
    }
    empty = (flags & 16) || !w.any;
    if (op == 4) sqlite3_result_text(c, NAMES[type], -1, SQLITE_STATIC);
    else if (op == 5) sqlite3_result_int(c, srid);
    else if (op == 6) sqlite3_result_int(c, empty);
    else if (empty) sqlite3_result_null(c);
    else sqlite3_result_double(c, (h.any ? h : w).b[op]);
}

typedef struct { unsigned char *b; int n, cap, err; } Buf;

static void put(Buf *o, sqlite3_uint64 v, int k)
{
    if (o->n + k > o->cap)
    {
        int cap = o->cap * 2 + 64;
        unsigned char *b = o->err ? 0 : sqlite3_realloc(o->b, cap);
        if (!b) { o->err = 1; return; }
        o->b = b;
        o->cap = cap;
    }
    while (k--) { o->b[o->n++] = (unsigned char)v; v >>= 8; }
}

static void putd(Buf *o, double d)
{
    sqlite3_uint64 v;
    memcpy(&v, &d, 8);
    put(o, v, 8);
}

static const char *ws(const char *s)
{
    while (*s && strchr(" \t\r\n", *s)) s++;
    return s;
}

/* Reads "x y[, x y ...]" (one pair if one) into o; returns the count, 0 on error. */
static unsigned coords(const char **ps, Buf *o, Env *e, int one)
{
    const char *s = *ps;
    unsigned n = 0;
    for (;;)
    {
        double v[2];
        for (int j = 0; j < 2; j++)
        {
            char tok[64], *end;
            int k = 0;
            s = ws(s);
            while (s[k] && strchr("0123456789+-.eE", s[k])) k++;
            if (!k || k > 63) return 0;
            memcpy(tok, s, k);
            tok[k] = 0;
            for (char *q = tok; *q; q++) if (*q == '.') *q = *localeconv()->decimal_point;
            v[j] = strtod(tok, &end);
            if (*end) return 0;
            s += k;
        }
        putd(o, v[0]);
        putd(o, v[1]);
        add(e, v[0], v[1]);
        n++;
        s = ws(s);
        if (one || *s != ',') break;
        s++;
    }
    *ps = s;
    return n;
}

static void patch(Buf *o, int at, unsigned v)
{
    if (!o->err) for (int j = 0; j < 4; j++) o->b[at + j] = (unsigned char)(v >> (8 * j));
}

/* ST_GeomFromText(wkt[, srid]) for POINT, LINESTRING and POLYGON text. */
static void fromText(sqlite3_context *c, int argc, sqlite3_value **argv)
{
    const char *s;
    Buf o = { 0, 0, 0, 0 };
    Env e = { { 0, 0, 0, 0 }, 0 };
    int type = 0, at, ok = 1;
    unsigned n = 0;
    if (sqlite3_value_type(argv[0]) == SQLITE_NULL || (argc > 1 && sqlite3_value_type(argv[1]) == SQLITE_NULL))
    {
        sqlite3_result_null(c);
        return;
    }
    if (!(s = (const char *)sqlite3_value_text(argv[0]))) { sqlite3_result_error_nomem(c); return; }
    s = ws(s);
    if (!strncasecmp(s, "POINT", 5)) { type = 1; s += 5; }
    else if (!strncasecmp(s, "LINESTRING", 10)) { type = 2; s += 10; }
    else if (!strncasecmp(s, "POLYGON", 7)) { type = 3; s += 7; }
    put(&o, 0x03005047, 4); /* 'G' 'P', version 0, flags: little endian, envelope xy */
    put(&o, argc > 1 ? sqlite3_value_int(argv[1]) : 0, 4);
    put(&o, 0, 32); /* envelope, written at the end */
    put(&o, 1, 1);
    put(&o, type, 4);
    at = o.n;
    if (type > 1) put(&o, 0, 4);
    s = ws(s);
    if (!type || *s++ != '(') ok = 0;
    else if (type < 3) ok = (n = coords(&s, &o, &e, type == 1)) > 0;
    else
        for (;;)
        {
            int ring = o.n;
            unsigned m;
            put(&o, 0, 4);
            s = ws(s);
            if (*s++ != '(' || !(m = coords(&s, &o, &e, 0)) || *s++ != ')') { ok = 0; break; }
            patch(&o, ring, m);
            n++;
            s = ws(s);
            if (*s != ',') break;
            s++;
        }
    if (ok) { s = ws(s); ok = *s++ == ')' && !*ws(s); }
    if (!ok || o.err)
    {
        sqlite3_free(o.b);
        if (o.err) sqlite3_result_error_nomem(c);
        else sqlite3_result_error(c, "ST_GeomFromText: unsupported or invalid WKT", -1);
        return;
    }
    if (type > 1) patch(&o, at, n);
    at = o.n;
    o.n = 8;
    for (int j = 0; j < 4; j++) putd(&o, e.b[j]);
    o.n = at;
    sqlite3_result_blob(c, o.b, o.n, sqlite3_free);
}

int sqlite3_gpkg_init(sqlite3 *db, char **err, const sqlite3_api_routines *api)
{
    static const char *F[] = { "ST_MinX", "ST_MaxX", "ST_MinY", "ST_MaxY", "ST_GeometryType", "ST_SRID", "ST_IsEmpty" };
    int fl = SQLITE_UTF8 | SQLITE_DETERMINISTIC | SQLITE_INNOCUOUS, rc = SQLITE_OK;
    SQLITE_EXTENSION_INIT2(api);
    (void)err;
    for (int i = 0; i < 7 && rc == SQLITE_OK; i++)
        rc = sqlite3_create_function(db, F[i], 1, fl, (void *)(size_t)i, geo, 0, 0);
    for (int i = 1; i < 3 && rc == SQLITE_OK; i++)
        rc = sqlite3_create_function(db, "ST_GeomFromText", i, fl, 0, fromText, 0, 0);
    return rc;
}
