#!/usr/bin/env python3
"""Build tool run by pom.xml (generate-sources): classes of the AARs, the two resource tables, and
the resources apk that Robolectric loads.

1. Unpacks each AAR's classes.jar (copied to target/aar by maven-dependency-plugin) into
   target/classes, and androidx.test:monitor's into target/test-classes.
2. Runs Debian's aapt on the host's resources (stubs/res plus the AARs' res, package 0x7f) and on
   the module's (src/main/res); the module's numbered resources are pinned by res/values/public.xml.
3. aapt1 always writes package id 0x7f, so the module's table is moved to 0x51: the package id,
   every reference or attribute value, bag parents and bag keys, the compiled XML files' resource
   maps and attribute values, and the generated R classes.
4. Merges both packages into one resources.arsc (one global string pool: the module's strings are
   appended and its string values shifted by the host's count), zips it with both packages' res/
   files, and writes com/android/tools/test_config.properties for Robolectric.
5. Adds package 0x52 beside them: the module's resources that the code names by a 0x52 number
   (ALIASES), each under that number with the module's value.
usage: res.py <project dir> <target dir>
"""
import os, re, shutil, struct, subprocess, sys, zipfile

BASE, TARGET = sys.argv[1], sys.argv[2]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
AAR_DIR = os.path.join(TARGET, 'aar')
OUT = os.path.join(TARGET, 'res')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
MODULE_ID = 0x51
# AARs whose resources go into the host table, with the package of their R class.
AAR_RES = {'support-compat': 'android.support.compat', 'recyclerview-v7': 'android.support.v7.recyclerview'}
MODULE_EXTRA = 'ctrip.android.train:com.ctrip.train.main'
# Package 0x52: the numbers that the code names in it, each with the name of the module's resource
# of the same type and entry index (0x5103000d for 0x5203000d).
ALIAS_ID, ALIAS_NAME = 0x52, 'ctrip.android.train.part.alias'
ALIASES = {0x5203000d: 'train_traffic_train_list_fragment_layout'}


def unpack_aars():
    res_dirs, extra = [], []
    for name in sorted(os.listdir(AAR_DIR)):
        if not name.endswith('.aar'):
            continue
        dest = os.path.join(TARGET, 'test-classes' if name.startswith('monitor-') else 'classes')
        with zipfile.ZipFile(os.path.join(AAR_DIR, name)) as aar:
            jar = os.path.join(AAR_DIR, name[:-4] + '.jar')
            with open(jar, 'wb') as f:
                f.write(aar.read('classes.jar'))
            with zipfile.ZipFile(jar) as classes:
                classes.extractall(dest, [n for n in classes.namelist() if n.endswith('.class')])
            for lib, package in AAR_RES.items():
                if name.startswith(lib + '-'):
                    res = os.path.join(AAR_DIR, name[:-4] + '-res')
                    shutil.rmtree(res, ignore_errors=True)
                    aar.extractall(res, [n for n in aar.namelist() if n.startswith('res/')])
                    res_dirs.append(os.path.join(res, 'res'))
                    extra.append(package)
    return res_dirs, extra


def aapt(manifest, res_dirs, apk, extra):
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
           '-F', apk, '-J', GEN]
    for d in res_dirs:
        cmd += ['-S', d]
    if extra:
        cmd += ['--extra-packages', extra]
    subprocess.run(cmd, check=True)


# ---- binary resource chunks ----
def u16(b, o): return struct.unpack_from('<H', b, o)[0]
def u32(b, o): return struct.unpack_from('<I', b, o)[0]


def read_pool(b, o):
    """Returns (strings, style bytes, style count, style offsets) of the string pool chunk at o."""
    _, hsize, size, count, scount, flags, sstart, ystart = struct.unpack_from('<HHIIIIII', b, o)
    utf8 = flags & 0x100
    offs = struct.unpack_from('<%dI' % count, b, o + hsize)
    yoffs = struct.unpack_from('<%dI' % scount, b, o + hsize + 4 * count)
    strings = []
    for off in offs:
        p = o + sstart + off
        if utf8:
            for _ in range(2):  # utf-16 length, then utf-8 length
                n = b[p]; p += 1
                if n & 0x80:
                    n = ((n & 0x7f) << 8) | b[p]; p += 1
            strings.append(b[p:p + n].decode('utf-8', 'replace'))
        else:
            n = u16(b, p); p += 2
            if n & 0x8000:
                n = ((n & 0x7fff) << 16) | u16(b, p); p += 2
            strings.append(b[p:p + 2 * n].decode('utf-16-le', 'replace'))
    styles = b[o + ystart:o + size] if scount else b''
    return strings, styles, scount, yoffs


def write_pool(strings, styles=b'', scount=0, yoffs=()):
    def length(n):
        return bytes([n]) if n < 0x80 else bytes([0x80 | (n >> 8), n & 0xff])
    data, offs = bytearray(), []
    for s in strings:
        offs.append(len(data))
        raw = s.encode('utf-8')
        data += length(len(s.encode('utf-16-le')) // 2) + length(len(raw)) + raw + b'\0'
    while len(data) % 4:
        data += b'\0'
    hsize = 28
    sstart = hsize + 4 * len(strings) + 4 * scount
    ystart = sstart + len(data) if scount else 0
    size = sstart + len(data) + len(styles)
    return (struct.pack('<HHIIIIII', 1, hsize, size, len(strings), scount, 0x100, sstart, ystart)
            + struct.pack('<%dI' % len(strings), *offs) + struct.pack('<%dI' % scount, *yoffs)
            + bytes(data) + styles)


def move_ref(b, o):
    """A resource id at o that names package 0x7f is moved to the module's id."""
    v = u32(b, o)
    if v >> 24 == 0x7f:
        struct.pack_into('<I', b, o, (MODULE_ID << 24) | (v & 0xffffff))


def move_value(b, o, shift):
    """Res_value at o: references and attributes move to the module's id, strings shift."""
    kind = b[o + 3]
    if kind in (1, 2):
        move_ref(b, o + 4)
    elif kind == 3 and shift:
        struct.pack_into('<I', b, o + 4, u32(b, o + 4) + shift)


def move_package(b, shift):
    """Moves one package chunk (bytearray) to the module's id, shifting its string values."""
    struct.pack_into('<I', b, 8, MODULE_ID)
    p = u16(b, 2)
    while p < len(b):
        ctype, hsize, size = struct.unpack_from('<HHI', b, p)
        if ctype == 0x0201:  # ResTable_type
            count, start = u32(b, p + 12), u32(b, p + 16)
            for i in range(count):
                off = u32(b, p + hsize + 4 * i)
                if off == 0xffffffff:
                    continue
                e = p + start + off
                esize, eflags = u16(b, e), u16(b, e + 2)
                if eflags & 1:  # a bag: parent, then count maps of (name, value)
                    move_ref(b, e + 8)
                    for j in range(u32(b, e + 12)):
                        m = e + esize + 12 * j
                        move_ref(b, m)
                        move_value(b, m + 4, shift)
                else:
                    move_value(b, e + esize, shift)
        p += size


def move_xml(data, host_ids):
    """Compiled XML file: resource map and attribute values move to the module's id; a view id that
    the host pins under the same name (code that finds it by the host's number) takes the host's."""
    b = bytearray(data)
    p = u16(b, 2)
    while p < len(b):
        ctype, hsize, size = struct.unpack_from('<HHI', b, p)
        if ctype == 0x0180:
            for o in range(p + 8, p + size, 4):
                move_ref(b, o)
        elif ctype == 0x0102:  # start element
            ext = p + hsize
            astart, asize, acount = u16(b, ext + 8), u16(b, ext + 10), u16(b, ext + 12)
            for i in range(acount):
                a = ext + astart + asize * i
                if b[a + 15] == 1 and u32(b, a + 16) in host_ids:
                    struct.pack_into('<I', b, a + 16, host_ids[u32(b, a + 16)])
                else:
                    move_value(b, a + 12, 0)
        p += size
    return bytes(b)


def split_table(b):
    """Returns (string pool, [package chunks]) of a resources.arsc."""
    p, pool, packages = u16(b, 2), None, []
    while p < len(b):
        ctype, _, size = struct.unpack_from('<HHI', b, p)
        if ctype == 0x0001:
            pool = read_pool(b, p)
        elif ctype == 0x0200:
            packages.append(bytearray(b[p:p + size]))
        p += size
    return pool, packages


def shared_ids():
    """Module id (as aapt wrote it) -> host id, for the ids that the host's public.xml pins by name."""
    pinned = dict(re.findall(r'<public type="id" name="(\w+)" id="(0x7f[0-9a-f]{6})"',
                             open(os.path.join(BASE, 'stubs', 'res', 'values', 'public.xml')).read()))
    r = open(os.path.join(GEN, 'ctrip', 'android', 'train', 'part', 'R.java')).read()
    ids = r[r.index('class id {'):]
    ids = ids[:ids.index('}')]
    return {int(v, 16): int(pinned[n], 16) for n, v in re.findall(r'int (\w+)=(0x[0-9a-f]+);', ids) if n in pinned}


def default_entry(package, type_id, index):
    """The Res_value bytes and the configuration of an entry of the package's first type chunk."""
    p = u16(package, 2)
    while p < len(package):
        ctype, hsize, size = struct.unpack_from('<HHI', package, p)
        if ctype == 0x0201 and package[p + 8] == type_id and index < u32(package, p + 12):
            off = u32(package, p + hsize + 4 * index)
            if off != 0xffffffff:
                e = p + u32(package, p + 16) + off
                e += u16(package, e)
                return bytes(package[e:e + 8]), bytes(package[p + 20:p + hsize])
        p += size
    sys.exit('res.py: the module has no resource 0x%02x%04x' % (type_id, index))


def alias_package(module):
    """Package ALIAS_ID: each resource of ALIASES, with the value that the module gives the same
    type and entry index."""
    hsize = u16(module, 2)
    type_pool = module[u32(module, 268):u32(module, 276)]
    names = [ALIASES[rid] for rid in sorted(ALIASES)]
    chunks = b''
    for type_id in sorted({rid >> 16 & 0xff for rid in ALIASES}):
        entries = {rid & 0xffff: (names.index(ALIASES[rid]),) + default_entry(module, type_id, rid & 0xffff)
                   for rid in ALIASES if rid >> 16 & 0xff == type_id}
        count = max(entries) + 1
        config = next(iter(entries.values()))[2]
        offsets, data = [], b''
        for i in range(count):
            offsets.append(len(data) if i in entries else 0xffffffff)
            if i in entries:
                data += struct.pack('<HHI', 8, 0, entries[i][0]) + entries[i][1]
        header = 20 + len(config)
        chunks += struct.pack('<HHIBBHI', 0x0202, 16, 16 + 4 * count, type_id, 0, 0, count) + bytes(4 * count)
        chunks += (struct.pack('<HHIBBHII', 0x0201, header, header + 4 * count + len(data), type_id, 0, 0,
                               count, header + 4 * count) + config + struct.pack('<%dI' % count, *offsets) + data)
    package = bytearray(module[:hsize]) + type_pool + write_pool(names) + chunks
    struct.pack_into('<I', package, 4, len(package))
    struct.pack_into('<I256s', package, 8, ALIAS_ID, ALIAS_NAME.encode('utf-16-le'))
    struct.pack_into('<IIII', package, 268, hsize, 0, hsize + len(type_pool), 0)
    return package


def merge(host_apk, module_apk, out_apk, host_ids):
    with zipfile.ZipFile(host_apk) as h, zipfile.ZipFile(module_apk) as m:
        (hstrings, hstyles, hscount, hyoffs), hpackages = split_table(h.read('resources.arsc'))
        (mstrings, _, mscount, _), mpackages = split_table(m.read('resources.arsc'))
        if mscount:
            sys.exit('res.py: styled strings in src/main/res are not supported')
        for package in mpackages:
            move_package(package, len(hstrings))
        mpackages.append(alias_package(mpackages[0]))
        pool = write_pool(hstrings + mstrings, hstyles, hscount, hyoffs)
        body = pool + b''.join(bytes(x) for x in hpackages + mpackages)
        table = struct.pack('<HHII', 2, 12, 12 + len(body), len(hpackages) + len(mpackages)) + body
        with zipfile.ZipFile(out_apk, 'w') as out:
            out.writestr(zipfile.ZipInfo('resources.arsc'), table, zipfile.ZIP_STORED)
            names = set()
            for z, module in ((h, False), (m, True)):
                for n in z.namelist():
                    if n == 'resources.arsc' or (module and n == 'AndroidManifest.xml'):
                        continue
                    if n in names:
                        sys.exit('res.py: %s is in both the host and the module resources' % n)
                    names.add(n)
                    data = z.read(n)
                    if module and n.endswith('.xml'):
                        data = move_xml(data, host_ids)
                    out.writestr(n, data, zipfile.ZIP_DEFLATED)


def move_r(package):
    path = os.path.join(GEN, *package.split('.'), 'R.java')
    src = open(path, encoding='utf-8').read()
    open(path, 'w', encoding='utf-8').write(re.sub(r'0x7f([0-9a-f]{6})', r'0x%02x\1' % MODULE_ID, src))


def main():
    os.makedirs(OUT, exist_ok=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    res_dirs, extra = unpack_aars()
    host_apk, module_apk = os.path.join(OUT, 'host.apk'), os.path.join(OUT, 'module.apk')
    aapt(os.path.join(BASE, 'stubs', 'AndroidManifest.xml'), [os.path.join(BASE, 'stubs', 'res')] + res_dirs,
         host_apk, ':'.join(extra))
    aapt(os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), [os.path.join(BASE, 'src', 'main', 'res')],
         module_apk, MODULE_EXTRA)
    host_ids = shared_ids()
    for package in ['ctrip.android.train.part'] + MODULE_EXTRA.split(':'):
        move_r(package)
    apk = os.path.join(OUT, 'resources.apk')
    merge(host_apk, module_apk, apk, host_ids)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(BASE, 'stubs', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_assets=%s\n' % os.path.join(BASE, 'stubs', 'assets'))
        f.write('android_custom_package=ctrip.android.train.part\n')


main()
