#!/usr/bin/env bash
# Unpacks the AAR dependencies, makes R.java and the resource apk with aapt, and makes the
# certificate and hosts file that point the app's server names at the local server stand-in.
# Usage: build-android.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$out/aar; mkdir -p "$aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

res=(); late=(); pkgs=()
for scope in main test; do
  dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
  for f in "$out/aars/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$aar/$(basename "$f" .aar)
    if [ ! -d "$d" ]; then
      unzip -q -o "$f" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*'
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; done
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        case "$(basename "$f")" in
          appcompat-v7-*|recyclerview-v7-*|support-*|animated-vector-drawable-*)
            find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#<declare-styleable\b.*?</declare-styleable>##gs; s#<attr\b[^>]*/>##g; s#<attr\b.*?</attr>##gs' {} + ;;
        esac
      fi
    fi
    [ $scope = main ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      case "$(basename "$f")" in
        appcompat-v7-*|recyclerview-v7-*|support-*|animated-vector-drawable-*) late+=(-S "$d/res") ;;
        *) res+=(-S "$d/res") ;;
      esac
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" "${late[@]}" -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.dorlelio
PROPS

names="www.golfapp.example www.golf-scoring.example www.golfstats.example www.golfservice.example www.golfcourses.example www.nrange.com"
for n in $names; do echo "127.0.0.1 $n"; done > "$out/hosts"
if [ ! -f "$out/server.jks" ]; then
  san=$(for n in $names; do printf 'dns:%s,' "$n"; done)
  keytool -genkeypair -keystore "$out/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.golfapp.example -ext "SAN=${san%,}" >/dev/null 2>&1
fi
