#!/bin/sh
# Builds the stand-in native libraries (libdiscord-rpc.so, libuser32.so) into stubs/native/build/.
# Start the game with -Djna.library.path=stubs/native/build so JNA finds them.
set -eu
cd "$(dirname "$0")"
command -v gcc >/dev/null 2>&1 || { echo "build.sh: gcc not found (apt-get install -y gcc)" >&2; exit 1; }
echo '#include <X11/Xlib.h>' | gcc -E -x c - >/dev/null 2>&1 ||
    { echo "build.sh: X11 headers not found (apt-get install -y libx11-dev)" >&2; exit 1; }
mkdir -p build
gcc -shared -fPIC -O2 -Wall -Wextra -o build/libdiscord-rpc.so discord-rpc.c
gcc -shared -fPIC -O2 -Wall -Wextra -o build/libuser32.so user32.c -lX11 -lpthread
echo "build.sh: built $(pwd)/build/libdiscord-rpc.so $(pwd)/build/libuser32.so"
