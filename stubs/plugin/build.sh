#!/bin/sh
# Builds the stand-in detection plugin (plugin.c) as <outdir>/libplugin.so for this machine's arch.
set -e
[ $# -eq 1 ] || { echo "usage: $0 <outdir>" >&2; exit 2; }
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$1"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$1/libplugin.so" "$(dirname "$0")/plugin.c"
