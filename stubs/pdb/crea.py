#!/usr/bin/env python3
"""Makes up the stand-in's PDB archive: three small CA-only entries with different sequences and
folds (a three-helix bundle, a four-stranded sheet, a helix packed on a hairpin). Nothing here is
copied from a real entry. Run from this folder: python3 crea.py"""
import math
import random

TRE = dict(A='ALA', R='ARG', N='ASN', D='ASP', C='CYS', Q='GLN', E='GLU', G='GLY', H='HIS', I='ILE',
           L='LEU', K='LYS', M='MET', F='PHE', P='PRO', S='SER', T='THR', W='TRP', Y='TYR', V='VAL')


def elica(n, centro, su):
    """CA trace of an ideal helix of n residues around the vertical axis through centro."""
    z0 = 0.0 if su else 1.5 * (n - 1)
    return [(centro[0] + 2.3 * math.cos(math.radians(100 * i)),
             centro[1] + 2.3 * math.sin(math.radians(100 * i)),
             z0 + (1.5 * i if su else -1.5 * i)) for i in range(n)]


def filamento(n, y, avanti, z=0.0):
    """CA trace of an extended strand of n residues along x at height y."""
    return [((3.3 * i if avanti else 3.3 * (n - 1 - i)), y, z + (0.9 if i % 2 else -0.9)) for i in range(n)]


def ansa(a, b, n):
    """n residues on an arc from a to b, bulging away from the fold."""
    out = []
    for k in range(1, n + 1):
        t = k / (n + 1)
        out.append(tuple(a[d] + (b[d] - a[d]) * t + (3.0 * math.sin(math.pi * t) if d == 2 else 0.0) for d in range(3)))
    return out


def unisci(pezzi, anse):
    ca = list(pezzi[0])
    for pezzo, n in zip(pezzi[1:], anse):
        ca += ansa(ca[-1], pezzo[0], n) + list(pezzo)
    return ca


def scrivi(pdbid, titolo, seq, ca):
    assert len(seq) == len(ca) and 40 <= len(seq) <= 80
    with open(pdbid, 'w') as f:
        f.write('HEADER    %-40s01-JAN-26   %s\n' % (titolo, pdbid.upper()))
        for r in range(0, len(seq), 13):
            f.write('SEQRES %3d A %4d  %s\n' % (r // 13 + 1, len(seq), ' '.join(TRE[c] for c in seq[r:r + 13])))
        for i, (c, (x, y, z)) in enumerate(zip(seq, ca)):
            f.write('ATOM  %5d  CA  %3s A%4d    %8.3f%8.3f%8.3f  1.00 20.00           C\n' % (i + 1, TRE[c], i + 1, x, y, z))
        f.write('TER   %5d      %3s A%4d\nEND\n' % (len(seq) + 1, TRE[seq[-1]], len(seq)))


def sequenza(caso, n, alfabeto):
    return ''.join(caso.choice(alfabeto) for _ in range(n))


caso = random.Random(7)
fascio = unisci([elica(18, (0, 0), True), elica(18, (10, 0), False), elica(18, (5, 8.7), True)], [3, 3])
scrivi('0hlx', 'MADE-UP THREE-HELIX BUNDLE', 'M' + sequenza(caso, len(fascio) - 1, 'AELKRQEALKKLAEEL'), fascio)
foglio = unisci([filamento(10, 4.8 * k, k % 2 == 0) for k in range(4)], [2, 2, 2])
scrivi('0bsh', 'MADE-UP FOUR-STRANDED SHEET', 'G' + sequenza(caso, len(foglio) - 1, 'TVYVKVTIDGSNF'), foglio)
misto = unisci([filamento(9, 0, True), filamento(9, 4.8, False), elica(22, (14, 12), True)], [2, 5])
scrivi('0abd', 'MADE-UP HELIX ON A HAIRPIN', 'S' + sequenza(caso, len(misto) - 1, 'ACDEFGHIKLMNPQRSTVWY'), misto)
