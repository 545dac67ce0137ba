// Stand-in for Windows' user32 (EnumWindows, GetWindowTextW, IsWindowVisible), so the mod runs here: answers from the X display's top-level windows.
#include <X11/Xatom.h>
#include <X11/Xlib.h>
#include <X11/Xutil.h>
#include <pthread.h>
#include <stdint.h>
#include <string.h>

// An HWND here is an X window id. Titles go out as UTF-16 (uint16_t): JNA passes a Java char[] as its 16-bit chars,
// whatever the platform's wchar_t (4 bytes on Linux).
typedef int (*WNDENUMPROC)(void *hwnd, void *arg);

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Display *dpy;
static XErrorHandler previous;

static int ignore(Display *d, XErrorEvent *e) { (void) d; (void) e; return 0; } // a window may vanish mid-query

// Takes the lock and opens the display on first use (again on each call while it can't be opened).
static int begin(void) {
    pthread_mutex_lock(&lock);
    if (!dpy) dpy = XOpenDisplay(NULL);
    if (dpy) previous = XSetErrorHandler(ignore);
    else pthread_mutex_unlock(&lock);
    return dpy != NULL;
}

static void end(void) {
    XSync(dpy, False);
    XSetErrorHandler(previous);
    pthread_mutex_unlock(&lock);
}

// Whether s is valid UTF-8. Titles are read as UTF-8 when they are (programs put UTF-8 in STRING properties too), else as Latin-1.
static int is_utf8(const unsigned char *s, unsigned long n) {
    for (unsigned long i = 0; i < n;) {
        unsigned c = s[i++];
        int more = c >= 0xF8 ? -1 : c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC2 ? 1 : c >= 0x80 ? -1 : 0;
        if (more < 0) return 0;
        while (more--) if (i >= n || (s[i++] & 0xC0) != 0x80) return 0;
    }
    return 1;
}

// UTF-8 (or Latin-1) to UTF-16 units, NUL-terminated, at most max-1 units.
static int decode(const unsigned char *s, unsigned long n, int utf8, uint16_t *out, int max) {
    int k = 0;
    for (unsigned long i = 0; i < n && s[i];) {
        unsigned c = s[i++];
        if (utf8 && c >= 0xC0) {
            int more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : 1;
            c &= 0x3F >> more;
            while (more-- && i < n && (s[i] & 0xC0) == 0x80) c = c << 6 | (s[i++] & 0x3F);
        }
        if (k + 1 + (c > 0xFFFF) >= max) break;
        if (c > 0xFFFF) { c -= 0x10000; out[k++] = 0xD800 + (c >> 10); c = 0xDC00 + (c & 0x3FF); }
        out[k++] = c;
    }
    out[k] = 0;
    return k;
}

// The title of w: _NET_WM_NAME, else WM_NAME; else that of a child (a window manager's frame holds the client). -1 if none.
static int title(Window w, uint16_t *out, int max, int depth) {
    Atom names[2] = {XInternAtom(dpy, "_NET_WM_NAME", False), XA_WM_NAME};
    for (int i = 0; i < 2; i++) {
        Atom type; int format; unsigned long n, left; unsigned char *p = NULL;
        int ok = XGetWindowProperty(dpy, w, names[i], 0, 1024, False, AnyPropertyType, &type, &format, &n, &left, &p) == Success
                 && p && format == 8 && n > 0;
        char **list = NULL; int count = 0, len = -1;
        XTextProperty prop = {p, type, format, n}; // COMPOUND_TEXT (Xt programs such as xmessage) is converted to UTF-8
        if (ok && type == XInternAtom(dpy, "COMPOUND_TEXT", False) && Xutf8TextPropertyToTextList(dpy, &prop, &list, &count) >= Success && count > 0) {
            len = decode((unsigned char *) list[0], strlen(list[0]), 1, out, max);
            XFreeStringList(list);
        } else if (ok) len = decode(p, n, is_utf8(p, n), out, max);
        if (p) XFree(p);
        if (len >= 0) return len;
    }
    Window root, parent, *kids = NULL; unsigned int count = 0;
    int len = -1;
    if (depth > 0 && XQueryTree(dpy, w, &root, &parent, &kids, &count))
        for (unsigned int i = 0; i < count && len < 0; i++) len = title(kids[i], out, max, depth - 1);
    if (kids) XFree(kids);
    return len;
}

// Calls proc for each top-level window, topmost first, until it returns 0. No display: nothing to enumerate.
int EnumWindows(WNDENUMPROC proc, void *arg) {
    Window root, parent, *kids = NULL; unsigned int count = 0;
    if (begin()) {
        if (!XQueryTree(dpy, DefaultRootWindow(dpy), &root, &parent, &kids, &count)) count = 0;
        end();
    }
    int all = 1;
    for (unsigned int i = count; all && i-- > 0;) all = proc((void *) (uintptr_t) kids[i], arg) != 0;
    if (kids) XFree(kids);
    return all;
}

int GetWindowTextW(void *hwnd, uint16_t *text, int max) {
    if (!text || max <= 0) return 0;
    text[0] = 0;
    int len = 0;
    if (begin()) {
        len = title((Window) (uintptr_t) hwnd, text, max, 2);
        end();
    }
    return len < 0 ? 0 : len;
}

int IsWindowVisible(void *hwnd) {
    XWindowAttributes a;
    int visible = 0;
    if (begin()) {
        visible = XGetWindowAttributes(dpy, (Window) (uintptr_t) hwnd, &a) && a.map_state == IsViewable;
        end();
    }
    return visible;
}
