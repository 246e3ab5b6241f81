"""Helpers of build/prepare.sh: the source copy, aapt1 fixes for AAR resources, the libraries' R classes."""
import os, re, shutil, sys, glob

T = 'target'

def copy_sources():
    skip = set()
    if os.path.exists('build/not-built.txt'):
        skip = {l.strip() for l in open('build/not-built.txt') if l.strip() and not l.startswith('#')}
    for base in ('src/main/java', 'stubs/android'):
        for root, _, files in os.walk(base):
            for f in files:
                rel = os.path.relpath(os.path.join(root, f), base)
                if rel in skip or not f.endswith(('.java', '.kt')):
                    continue
                dst = os.path.join(T, 'build-src', rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(os.path.join(root, f), dst)

def fix_aar_res():
    # aapt1 can't read some aapt2-era syntax of newer AARs
    for path in glob.glob(T + '/aar/*/res/layout*/*.xml'):
        s = open(path, encoding='utf-8').read()
        if '"@id/' in s:
            open(path, 'w', encoding='utf-8').write(s.replace('"@id/', '"@+id/'))
    for path in glob.glob(T + '/aar/*/res/values*/*.xml'):
        s = open(path, encoding='utf-8').read()
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        t = re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), t)
        t = re.sub(r'<macro\b[^>]*>.*?</macro>', '', t, flags=re.S)
        if t != s:
            open(path, 'w', encoding='utf-8').write(t)

def library_r():
    values = {}
    for line in open(T + '/r-txt/R.txt'):
        kind, typ, name, val = line.rstrip('\n').split(' ', 3)
        values[(typ, name)] = (kind, val)
    done = {'com.caltevik.android', 'com.facebook', 'unnamed'}
    for rtxt in glob.glob(T + '/aar/*/R.txt'):
        d = os.path.dirname(rtxt)
        m = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml', encoding='utf-8').read())
        if not m or m.group(1) in done:
            continue
        pkg = m.group(1)
        done.add(pkg)
        types = {}
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) < 3 or (parts[1], parts[2]) not in values:
                continue
            types.setdefault(parts[1], set()).add(parts[2])
        out = ['package %s;' % pkg, 'public final class R {']
        for typ in sorted(types):
            out.append('  public static final class %s {' % typ)
            for name in sorted(types[typ]):
                kind, val = values[(typ, name)]
                out.append('    public static %s %s = %s;' % (kind, name, val))
            out.append('  }')
        out.append('}')
        dst = os.path.join(T, 'generated-sources/r', pkg.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        open(dst, 'w').write('\n'.join(out) + '\n')

{'copy-sources': copy_sources, 'fix-aar-res': fix_aar_res, 'library-r': library_r}[sys.argv[1]]()
