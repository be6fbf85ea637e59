#!/usr/bin/env bash
# Unpacks the AAR libraries into the class folders and makes R and the resource package with Debian's aapt.
# Run by Maven in generate-sources; it skips its work while its inputs stay the same.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=target
aars=$target/aars
gen=$target/generated-sources/r
manifest=src/main/AndroidManifest.xml

list() { tr ':' '\n' < "$1"; echo; }

inputs=$(ls -d src/main/res src/main/assets 2>/dev/null || true)
stamp=$( (cat "$target/aars-main.txt" "$target/aars-test.txt" "$0" "$manifest"
          ls "$target"/jetify/*.jar 2>/dev/null || true
          find $inputs -type f | sort | xargs -r cat) | sha1sum | cut -d' ' -f1)
if [ -f "$target/android-prepare.stamp" ] && [ "$(cat "$target/android-prepare.stamp")" = "$stamp" ] \
   && [ -f "$target/resources.ap_" ]; then
  exit 0
fi

rm -rf "$aars" "$gen" "$target/jetified" "$target/aar-classes"
mkdir -p "$aars" "$gen" "$target/aar-classes" "$target/classes" "$target/test-classes" "$target/jetified"

# Libraries built before AndroidX (their classes name android.support.*) are rewritten to androidx names by
# Jetifier: the plain jars that target/jetify holds, and the AARs outside androidx whose classes name android/support
old=$(python3 - $(list "$target/aars-main.txt") <<'EOF'
import io, sys, zipfile
for aar in sys.argv[1:]:
    if '/androidx/' in aar or '/com/google/android/material/' in aar:
        continue
    z = zipfile.ZipFile(aar)
    jars = [zipfile.ZipFile(io.BytesIO(z.read(n))) for n in z.namelist() if n.endswith('.jar')]
    if any(b'android/support/' in j.read(c) for j in jars for c in j.namelist() if c.endswith('.class')):
        print(aar)
EOF
)
pairs=()
for lib in $old "$target"/jetify/*.jar; do
  [ -f "$lib" ] && pairs+=("$lib" "$target/jetified/$(basename "$lib")")
done
if [ ${#pairs[@]} -gt 0 ]; then
  java -cp "$target/jetifier/*" scripts/Jetify.java "${pairs[@]}" 2> >(grep -v '^Note: ' >&2)
fi
jetified() { if [ -f "$target/jetified/$(basename "$1")" ]; then echo "$target/jetified/$(basename "$1")"; else echo "$1"; fi; }
for jar in "$target"/jetified/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/MANIFEST.MF'
done

unpack() { # aar, folder for its classes
  local aar=$1 classes=$2 dir
  dir=$aars/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither AAPT2's syntax nor the resources of API levels above its framework
    rm -rf "$dir"/res/*-v3[0-9]*
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
      s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
      s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
      s#<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>#<item name="$1" type="fraction">$2%</item>#g;' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  fi
  echo "$dir"
}

main=() packages=(via.rider.infra)
while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$(jetified "$aar")" "$target/aar-classes")
  main+=("$dir")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$" > /dev/null; then
    packages+=("$pkg")
    echo "$pkg $dir/R.txt" >> "$aars/r-packages.txt"
  fi
done < <(list "$target/aars-main.txt")
# javac and the tests read them from target/classes; Kotlin from target/aar-classes (see pom.xml)
cp -a "$target/aar-classes/." "$target/classes/"
while read -r aar; do
  [ -n "$aar" ] && ! grep -qxF "$aar" < <(list "$target/aars-main.txt") || continue
  unpack "$aar" "$target/test-classes" > /dev/null
done < <(list "$target/aars-test.txt")

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -J "$gen" -F "$target/resources.ap_"
      --extra-packages "$(IFS=:; echo "${packages[*]}")" -S src/main/res)
for dir in "${main[@]}"; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt "${args[@]}"

# Each library's R keeps only the names in its R.txt
[ -f "$aars/r-packages.txt" ] && python3 "$(dirname "$0")/filter-r.py" "$gen" < "$aars/r-packages.txt"

echo "$stamp" > "$target/android-prepare.stamp"
