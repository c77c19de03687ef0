# Run by the pom at generate-sources. Makes the project compile without the Android Gradle plugin:
#  0. stages the main sources (src/main/java + stubs/sdk) into $SRC_DIR, less the pom's exclude list;
#  1. unzips each AAR copied to target/aar-files/{main,test} and extracts its classes into
#     target/classes (main) or target/test-classes (test-scope AARs);
#  2. aapt (v1, Debian) packages the app's res with every AAR's res into target/resources.ap_ and writes
#     R.java for the app, each library package with resources and the packages in $EXTRA_R;
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${R_DIR:?}" "${SRC_DIR:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-$(dpkg -L android-framework-res 2>/dev/null | grep '/framework-res\.apk$' | head -1 || true)}
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: framework-res.apk not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "android-res.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }

# 0. sources less the exclude list
rm -rf "$SRC_DIR"; mkdir -p "$SRC_DIR"
for root in "$BASEDIR/src/main/java" "$BASEDIR/stubs/sdk"; do
  [ -d "$root" ] && cp -r "$root/." "$SRC_DIR/"
done
excluded=0
for f in ${EXCLUDES:-}; do
  [ -e "$SRC_DIR/$f" ] || { echo "android-res.sh: excluded file not found: $f" >&2; exit 1; }
  rm -f "$SRC_DIR/$f"; excluded=$((excluded + 1))
done
echo "android-res: sources staged, $excluded excluded"

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
AARS="$TARGET/aars"
STAMP="$TARGET/android-res.stamp"
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$AARS"

if [ -f "$STAMP" ] && [ -f "$TARGET/resources.ap_" ] && [ -f "$TARGET/classes/.aar-classes" ] \
   && [ -z "$(find "$RES" "$MANIFEST" "$TARGET/aar-files" "$BASEDIR/tools/android-res.sh" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-res: resources up to date"; exit 0
fi

# 1. unpack AARs, extract their classes
for scope in main test; do
  dest="$TARGET/classes"; [ $scope = test ] && dest="$TARGET/test-classes"
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$AARS/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    [ $scope = test ] && rm -rf "$d/res"   # test-only AARs contribute classes only
    # aapt2-era constructs that aapt v1 rejects
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
        's{<id name=}{<item type="id" name=}g; s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)}{$1$2}g; s{(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"}{$1}g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    fi
  done
done
touch "$TARGET/classes/.aar-classes"

# 2. resources: the app's first (it wins), then every AAR's
res_args=(-S "$RES")
pkgs=(${EXTRA_R//:/ })
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "${d%/}/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${assets[@]}" \
  -J "$R_DIR" --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"

# 3. Robolectric's build-system API
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
touch "$STAMP"
echo "android-res: R for $APP_PACKAGE + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) more packages"
