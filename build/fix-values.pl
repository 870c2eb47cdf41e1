#!/usr/bin/perl -0pi
# Rewrites AAR values so that Debian's aapt 1 (framework API 29) accepts them:
# <id name=".."/> becomes <item type="id" .../>, android:lStar (API 31) goes, and an attr listed
# twice in one declare-styleable is kept once; a framework attr gets no format of its own.
s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
s#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
s#\s*<attr name="android:lStar"\s*/>##g;
s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
s{(<declare-styleable.*?</declare-styleable>)}{my ($b, %seen) = ($1); $b =~ s#(\s*<attr name="([^"]+)"\s*/>)#$seen{$2}++ ? "" : $1#ge; $b}gse;
