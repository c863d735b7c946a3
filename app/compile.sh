#!/bin/bash
# compile: Kotlin first (the embeddable compiler with the kotlin-android-extensions and parcelize plugins, which
# kotlin-maven-plugin can't load), then javac, over src/main/java less the files on build/not-built.txt, and R.
# With CHECK=1 it takes every source file, goes on to javac after Kotlin errors and writes all errors to
# $T/errors.txt (build/check.sh).
set -uo pipefail
BASE="$1"
T="$2"
KC="$BASE/build/kotlinc/target"
OUTDIR="$T/classes"
mkdir -p "$OUTDIR"
CP="$(cat "$T/compile.classpath")"
( cd "$BASE" && find src/main/java -name '*.kt' -o -name '*.java' ) | sort > "$T/all-sources.txt"
if [ "${CHECK:-0}" = 1 ]; then
  cp "$T/all-sources.txt" "$T/sources.txt"
else
  grep -v '^\s*\(#\|$\)' "$BASE/build/not-built.txt" | sed 's/[[:space:]].*//' | sort > "$T/not-built.sorted"
  comm -23 "$T/all-sources.txt" "$T/not-built.sorted" > "$T/sources.txt"
fi
sed "s#^#$BASE/#" "$T/sources.txt" > "$T/sources.abs"
find "$T/generated-sources/r" -name '*.java' >> "$T/sources.abs"
grep '\.kt$' "$T/sources.abs" > "$T/kt.args"
grep '\.java$' "$T/sources.abs" > "$T/java.args"
: > "$T/errors.txt"
status=0
if [ -s "$T/kt.args" ]; then
  java -Xmx${KOTLIN_XMX:-6g} -cp "$(cat "$KC/compiler.classpath")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -d "$OUTDIR" -cp "$CP" -jvm-target 17 -no-stdlib -no-reflect -nowarn -Xskip-metadata-version-check \
    -Xnullability-annotations=@android.annotation:ignore \
    -Xplugin="$KC/plugins/kotlin-android-extensions.jar" -Xplugin="$KC/plugins/kotlin-parcelize-compiler.jar" \
    -P "plugin:org.jetbrains.kotlin.android:package=org.brirelia" -P "plugin:org.jetbrains.kotlin.android:features=views" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res" \
    @"$T/kt.args" @"$T/java.args" >> "$T/errors.txt" 2>&1 || status=1
  echo "kotlin errors: $(grep -c 'error: ' "$T/errors.txt")"
fi
if [ $status = 0 ] || [ "${CHECK:-0}" = 1 ]; then
  javac -d "$OUTDIR" -cp "$OUTDIR:$CP" -encoding UTF-8 -nowarn -proc:none -Xmaxerrs 100000 -XDsuppressNotes \
    @"$T/java.args" 2>&1 | grep -v '^Note:' | tee -a "$T/errors.txt" | grep -c ': error:' | sed 's/^/java errors: /'
  grep -q ': error:' "$T/errors.txt" && status=1
fi
exit $status
