#!/usr/bin/env bash
# Compiles the Android resources with Debian's aapt: R for the app and for each AAR, and
# target/resources.apk, which Robolectric reads. Unpacks each AAR's classes into target/classes.
# Usage: aapt.sh <framework-res.apk> <AARs in dependency order, ':'-joined>
set -euo pipefail
framework=$1
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt.sh: aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r
res=(-S src/main/res)
packages=()
n=0
IFS=: read -ra aars <<< "${2:-}"
for aar in "${aars[@]}"; do
  dir=target/aar/$((n++))
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] || continue
  # aapt 1 takes an id in values only as <item type="id" .../>.
  { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id (name="[^"]*") */>#<item type="id" \1/>#g'
  res+=(-S "$dir/res")
  packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.apk
