// Stand-in for Discord's native discord-rpc library, so the mod runs here: prints what it is given, one line per call.
#include <stdint.h>
#include <stdio.h>

typedef struct {
    const char *state, *details;
    int64_t startTimestamp, endTimestamp;
    const char *largeImageKey, *largeImageText, *smallImageKey, *smallImageText, *partyId;
    int partySize, partyMax;
    const char *matchSecret, *joinSecret, *spectateSecret;
    int8_t instance;
} DiscordRichPresence;

typedef struct {
    void (*ready)(const void *user);
    void (*disconnected)(int code, const char *message);
    void (*errored)(int code, const char *message);
    void (*joinGame)(const char *secret);
    void (*spectateGame)(const char *secret);
    void (*joinRequest)(const void *user);
} DiscordEventHandlers;

static int polled;

static const char *s(const char *p) { return p ? p : ""; }

void Discord_Initialize(const char *appId, DiscordEventHandlers *h, int autoRegister, const char *steamId) {
    int n = h ? !!h->ready + !!h->disconnected + !!h->errored + !!h->joinGame + !!h->spectateGame + !!h->joinRequest : 0;
    printf("[discord-rpc] initialize app=%s handlers=%d autoRegister=%d steamId=%s\n", s(appId), n, !!autoRegister, s(steamId));
    fflush(stdout);
    polled = 0;
}

void Discord_RunCallbacks(void) {
    if (polled++) return; // polled every 2 s: only the first poll after initialize is printed
    printf("[discord-rpc] run-callbacks (no Discord here: nothing to deliver)\n");
    fflush(stdout);
}

void Discord_UpdatePresence(const DiscordRichPresence *p) {
    if (!p) printf("[discord-rpc] presence cleared\n");
    else printf("[discord-rpc] presence details=%s state=%s largeImage=%s largeText=%s start=%lld\n",
                s(p->details), s(p->state), s(p->largeImageKey), s(p->largeImageText), (long long) p->startTimestamp);
    fflush(stdout);
}

void Discord_Shutdown(void) {
    printf("[discord-rpc] shutdown\n");
    fflush(stdout);
}
