"""Recomputes build/not-built.txt: tries every source file not in its 'left out' part, drops the files that
fail to compile (kotlinc, then javac) until the rest builds. Run from the project root: python3 build/settle.py"""
import os, re, shutil, subprocess, sys

LIST = 'build/not-built.txt'
HEAD = '# left out'

def read():
    retry, left, part = [], [], 0
    for line in open(LIST):
        line = line.rstrip('\n')
        if line.startswith(HEAD):
            part = 1
        elif line.strip() and not line.startswith('#'):
            (left if part else retry).append(line.strip())
    return retry, left

def write(failed, left):
    with open(LIST, 'w') as f:
        f.write('# sources not built yet (build/settle.py recomputes this part)\n')
        f.writelines(p + '\n' for p in sorted(failed))
        f.write(HEAD + ': sources that stay out of the build (see README)\n')
        f.writelines(p + '\n' for p in left)

def main():
    _, left = read()
    failed = set()
    if len(sys.argv) > 1:  # keep these out too, e.g. the previous result, to start from it
        failed |= {l.strip() for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')}
    for rnd in range(60):
        write(failed, left)
        for d in ('com/caltevik', 'unnamed', 'retrofit'):
            shutil.rmtree('target/classes/' + d, ignore_errors=True)
        out = subprocess.run(['mvn', '-o', '-B', '-q', 'compile'], capture_output=True, text=True).stdout
        open('target/settle-%d.log' % rnd, 'w').write(out)
        bad = set(re.findall(r'^\[ERROR\] (?:file://)?\S*?/target/build-src/([^:\s]+\.(?:kt|java))', out, re.M))
        print('round %d: %d failing files, %d not built' % (rnd, len(bad), len(failed) + len(bad)), flush=True)
        if not bad:
            if 'BUILD FAILURE' in out or '[ERROR]' in out:
                print(out[-3000:]); sys.exit(1)
            return
        failed |= bad
    sys.exit('no fixed point')

main()
