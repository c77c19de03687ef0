#!/usr/bin/env bash
# Developer tool: compile-checks the whole main tree (src/main/java + stubs/sdk + R) with javac into a temp dir,
# printing only the errors in the named files or folders. -k also runs kotlinc over the tree. -a prints all errors.
# Errors naming R.* are hidden unless -r is given.
# Needs one `mvn generate-sources` run first (it unpacks the AARs; target/jcheck/cp.lst lists the classpath).
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd); cd "$top"
kotlin=0; all=0; showr=0; files=()
for a in "$@"; do case "$a" in -k) kotlin=1;; -a) all=1;; -r) showr=1;; *) files+=("$a");; esac; done
cp=$(paste -sd: target/jcheck/cp.lst):target/jcheck/android-all.jar
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
# R from the current res (hidden R errors when it can't be made)
rdir="$tmp/r"; mkdir -p "$rdir"; rok=0
fw=$(dpkg -L android-framework-res 2>/dev/null | grep '/framework-res\.apk$' | head -1)
res=(-S src/main/res); for d in target/aars/*/res; do [ -d "$d" ] && [ -n "$(ls -A "$d")" ] && res+=(-S "$d"); done
extra=$(find target/generated-sources/r -name R.java | sed 's|target/generated-sources/r/||; s|/R.java||; s|/|.|g' | grep -v '^seldetro.com.ihagroy$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" \
  -J "$rdir" --extra-packages "lib.visanet.com.pe.visanetlib:com.gzch.lgsdk.sdk:$extra" >"$tmp/aapt.log" 2>&1 && rok=1
[ $showr = 1 ] || rok=0
[ $rok = 1 ] || [ $showr = 0 ] || { echo "jcheck: aapt failed (R errors hidden):"; grep -m5 -i error "$tmp/aapt.log"; }
list=$(find src/main/java stubs/sdk "$rdir" -name '*.java' 2>/dev/null)
javac -J-Xmx4g -d "$tmp/out" -cp "$cp" -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 -Xlint:none $list >"$tmp/javac.log" 2>&1
# group each error with its following lines, keep those in the named files
python3 - "$tmp/javac.log" "$rok" "$all" "${files[@]}" <<'PY'
import re, sys
log, rok, allf, names = sys.argv[1], sys.argv[2] == "1", sys.argv[3] == "1", sys.argv[4:]
import os
top = os.getcwd()
names = [n[len(top)+1:] if n.startswith(top + "/") else n for n in names]
blocks, cur = [], []
for line in open(log, errors="replace"):
    if re.match(r"^\S.*\.java:\d+: (error|warning)", line):
        if cur: blocks.append(cur)
        cur = [line]
    elif cur: cur.append(line)
if cur: blocks.append(cur)
n = 0
for b in blocks:
    head = b[0]
    if "error" not in head.split(":")[2] if len(head.split(":")) > 2 else True: continue
    path = head.split(":")[0]
    if not (allf or not names or any(path == x or path.startswith(x.rstrip("/") + "/") for x in names)): continue
    text = "".join(b)
    if not rok and re.search(r"symbol:\s+(variable|class) R\b|package R\b|\bR\.\w+|location: class R", text): continue
    n += 1; sys.stdout.write(text)
print(f"jcheck: {n} errors shown", "(errors naming R hidden; -r shows them)" if not rok else "")
PY
if [ $kotlin = 1 ]; then
  kcp=~/.m2/repository/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar
  m=~/.m2/repository/org/jetbrains
  kdeps=$m/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar:$m/kotlin/kotlin-script-runtime/2.1.21/kotlin-script-runtime-2.1.21.jar:$m/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$m/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$m/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar:/root/.m2/repository/org/jetbrains/annotations/23.0.0/annotations-23.0.0.jar
  java -Xmx4g -cp "$kcp:$kdeps" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -Xnullability-annotations=@android.annotation:warn \
    -d "$tmp/kout" -cp "$cp" \
    src/main/java $( [ -d stubs/sdk ] && echo stubs/sdk ) "$rdir" 2>&1 | grep -A2 -E '\.kt:[0-9]+:[0-9]+: error' | head -300
fi
