#!/usr/bin/env bash
# Makes the Android parts that plain Maven can't: unpacks the AARs that copy-dependencies put in
# target/aars (their classes onto the class path), runs Debian's aapt over the app's resources and the
# AARs' (R classes for the app and every library package, and the resources package Robolectric reads).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$T/aar/$name"
	unzip -q -o "$aar" -d "$dir"
	# androidx.test:monitor comes with Robolectric: its classes belong to the tests only
	case "$name" in monitor-*) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
	done
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$dest" = "$T/classes" ]; then
		# aapt v1 rejects some aapt2 idioms: rewrite the copy, never src/
		find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
			-e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
			-e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
			-e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
		find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" "${assets[@]}" \
	-J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
	--extra-packages "$extra"
