/*
 * Checks, on a worker thread, whether the point with ID j in prediction file i is reproduced by
 * the other prediction files of the same sequence. run reads
 * prediction/<nomeSeqx>/<nomeSeqx>_P<i>.txt, finds the line whose ID is j with dammiID and parses
 * it with elaboraS. It then looks up the same ID in each other file and compares the residue name
 * and the calcola distance against THD. Each agreeing file sets its slot in roTDPIJ, which
 * dammiRoTDPIJ and dimRoTDPIJ expose, so these should be read only after the thread has finished,
 * for instance after join.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

public class RoTDPIJ extends Thread {
    /**
     * i selects the reference prediction file, and j is the point ID searched for in every file.
     */
    int i, j;
    int j1=-1,j2=-1,j3=-1,j4=-1;
    int nPred;
    /**
     * Largest Euclidean distance, in the units of the files' X, Y and Z fields, at which another
     * file's point still counts as agreeing.
     */
    double THD;
    String nomeSeqx;

    /**
     * One flag per prediction file index, 0 to 4, so i must stay below 5 and nPred at most 5 or
     * indexing throws. Slot i is set when file i contains ID j, and another slot is set when that
     * file agrees within THD.
     */
    boolean[] roTDPIJ = new boolean[5];



    public RoTDPIJ(int i,int j ,double THD, String nomeSeqx, int nPred) {
        this.i=i;
        this.j=j;
        this.THD=THD;
        this.nomeSeqx=nomeSeqx;
        this.nPred=nPred;
    }

    /**
     * Returns the live flag array, not a copy, so writes by the caller or by a still-running
     * thread are visible both ways.
     */
    public boolean[] dammiRoTDPIJ(){
        return roTDPIJ;
    }

    /**
     * Counts the set flags among the first nPred slots; for example {true,false,true,true,false}
     * with nPred 5 gives 3, and the result is 0 when file i lacked ID j.
     */
    public int dimRoTDPIJ(){
        int dim=0;
        for(int i=0;i<nPred;i++){
            if(roTDPIJ[i]==true)
                dim++;
        }
        return dim;
    }


    public void run() {
        // All files share this prefix and differ only in the trailing index; for example nomeSeqx
        // "abc" and index 2 give prediction/abc/abc_P2.txt.
        String TDp="prediction/"+nomeSeqx+"/"+nomeSeqx+"_P";
        // Only TDP2, TDP3 and TDP4 are used below, and only as existence checks gating the second
        // to fourth lookups. They test the fixed indexes 2, 3 and 4, not the wrapped index that is
        // actually opened.
        File TDP0=new File(TDp+"0.txt");
        File TDP1=new File(TDp+"1.txt");
        File TDP2=new File(TDp+"2.txt");
        File TDP3=new File(TDp+"3.txt");
        File TDP4=new File(TDp+"4.txt");

        // Placeholder points so every variable is initialised; they are replaced by parsed lines
        // only when the ID is found.
        Punto p= new Punto(0.0,0.0,0.0,"");
        Punto pj1= new Punto(0.0,0.0,0.0,"");
        Punto pj2= new Punto(0.0,0.0,0.0,"");
        Punto pj3= new Punto(0.0,0.0,0.0,"");
        Punto pj4= new Punto(0.0,0.0,0.0,"");


        int id=-1;
        try{
            System.out.println("LEGGO DAl FILE "+TDp+i+".txt");
            BufferedReader inI= new BufferedReader(new FileReader(TDp+i+".txt"));
            String s2=new String();
            boolean superato=false;
            String s;
            boolean trovato=false;
            // Lines must be sorted by ascending ID, because the scan stops at the first ID above j
            // and a matching line after a larger ID is never seen. readLine runs before the flags
            // are tested, so one extra line is consumed after a stop.
            while (((s=inI.readLine())!=null)&&(!superato)&&(!trovato)){
                s2=s2+"\n"+s;
                id=dammiID(s);
                if(id==j) {
                    p=elaboraS(s);
                    // Without this match no other file is opened and every flag stays false.
                    roTDPIJ[i]=true;
                    trovato=true;
                    System.out.println("su i="+i+" TROVATO= "+p);
                }
                else if(id>j)
                    superato=true;
            }
            inI.close();

            if(trovato){
                // Offsets wrap modulo nPred, so with nPred 5 and i=3 the four lookups open files
                // 4, 0, 1 and 2. Unlike the later lookups, this one is not gated, so a missing
                // file throws here, reaches the outer catch and skips the rest.
                int j1=(i+1)%nPred;
                BufferedReader inj1= new BufferedReader(new FileReader(TDp+j1+".txt"));
                String s2j1=new String();
                boolean superatoj1=false;
                String sj1;
                boolean trovatoj1=false;
                while (((sj1=inj1.readLine())!=null)&&(!superatoj1)&&(!trovatoj1)){
                    s2j1=s2j1+"\n"+sj1;
                    int idj1=dammiID(sj1);
                    if(idj1==j) {
                        trovatoj1=true;
                        pj1=elaboraS(sj1);
                        System.out.println("su j1="+j1+" TROVATO= "+pj1);
                        System.out.println("distanza="+calcola(p,pj1) );
                        // A file agrees only if its point has the identical Amino string and lies
                        // within THD; for example, p at (0,0,0) and pj1 at (3,4,0) are 5 apart, so
                        // they agree for THD 5 but not for 4.9.
                        if((pj1.getAmino().equals(p.getAmino())) && calcola(p,pj1)<= THD) {
                            roTDPIJ[j1]=true;
                            System.out.println("la riga j1="+j1+" c'e'" );
                        }
                    }
                    else if(idj1>j)
                        superatoj1=true;
                }
                inj1.close();
                if(TDP2.isFile()){
                    // With nPred below 5 the offsets repeat files; for example nPred 3 and i=0
                    // give 1, 2, 0, 1, so file i can be compared with itself at distance 0.
                    int j2=(i+2)%nPred;
                    BufferedReader inj2= new BufferedReader(new FileReader(TDp+j2+".txt"));
                    String s2j2=new String();
                    boolean superatoj2=false;
                    String sj2;
                    boolean trovatoj2=false;
                    while (((sj2=inj2.readLine())!=null)&&(!superatoj2)&&(!trovatoj2)){
                        s2j2=s2j2+"\n"+sj2;
                        int idj2=dammiID(sj2);
                        if(idj2==j) {
                            trovatoj2=true;
                            pj2=elaboraS(sj2);
                            System.out.println("su j2="+j2+" TROVATO= "+pj2);
                            System.out.println("distanza="+calcola(p,pj2) );
                            if((pj2.getAmino().equals(p.getAmino())) && calcola(p,pj2)<= THD) {
                                roTDPIJ[j2]=true;
                                System.out.println("la riga j2="+j2+" c'e'" );
                            }
                        }
                        else if(idj2>j)
                            superatoj2=true;
                    }
                    inj2.close();
                }
                if(TDP3.isFile()){
                    int j3=(i+3)%nPred;
                    BufferedReader inj3= new BufferedReader(new FileReader(TDp+j3+".txt"));
                    String s2j3=new String();
                    boolean superatoj3=false;
                    String sj3;
                    boolean trovatoj3=false;
                    while (((sj3=inj3.readLine())!=null)&&(!superatoj3)&&(!trovatoj3)){
                        s2j3=s2j3+"\n"+sj3;
                        int idj3=dammiID(sj3);
                        if(idj3==j) {
                            trovatoj3=true;
                            pj3=elaboraS(sj3);
                            System.out.println("su j3="+j3+" TROVATO= "+pj3);
                            System.out.println("distanza="+calcola(p,pj3) );
                            if((pj3.getAmino().equals(p.getAmino())) && calcola(p,pj3)<= THD) {
                                roTDPIJ[j3]=true;
                                System.out.println("la riga j3="+j3+" c'e'" );
                            }
                        }
                        else if(idj3>j)
                            superatoj3=true;
                    }
                    inj3.close();
                }
                if(TDP4.isFile()){
                    int j4=(i+4)%nPred;
                    BufferedReader inj4= new BufferedReader(new FileReader(TDp+j4+".txt"));
                    String s2j4=new String();
                    boolean superatoj4=false;
                    String sj4;
                    boolean trovatoj4=false;
                    while (((sj4=inj4.readLine())!=null)&&(!superatoj4)&&(!trovatoj4)){
                        s2j4=s2j4+"\n"+sj4;
                        int idj4=dammiID(sj4);
                        if(idj4==j) {
                            trovatoj4=true;
                            pj4=elaboraS(sj4);
                            System.out.println("su j4="+j4+" TROVATO= "+pj4);
                            System.out.println("distanza="+calcola(p,pj4) );
                            if((pj4.getAmino().equals(p.getAmino())) && calcola(p,pj4)<= THD) {
                                System.out.println("con la riga "+j4+" la d e'="+calcola(p,pj4) );
                                roTDPIJ[j4]=true;
                                System.out.println("la riga j4="+j4+" c'e'" );
                            }
                        }
                        else if(idj4>j)
                            superatoj4=true;
                    }
                    inj4.close();
                }

            }

        }
        catch (Exception e) {
            // Any I/O or number-format failure ends the thread here and keeps the flags set so
            // far, so roTDPIJ can be partly filled.
            e.printStackTrace();
        }
    }

    /**
     * Plain Euclidean distance over the three coordinates; the result is never negative, and 0
     * means identical coordinates.
     */
    private double calcola(Punto p1,Punto p2){
        double d=Math.sqrt((Math.pow((p1.getX()-p2.getX()),2))+(Math.pow((p1.getY()-p2.getY()),2))+(Math.pow((p1.getZ()-p2.getZ()),2)));
        return d;
    }

    /**
     * Returns the first space-separated token that is not an X=, Y=, Z= or Amino= field, parsed as
     * an int; for example "X=1.5 Y=2 Z=0 Amino=ALA 17" gives 17. A line without such a token,
     * including an empty line, gives -1. A non-numeric token throws NumberFormatException, which
     * run catches.
     */
    private int dammiID(String s){
        StringTokenizer S = new StringTokenizer(s," ",false);
        int id=-1;
        String token=new String();
        boolean finito=false;
        while(S.hasMoreTokens()&& !finito){
            token=new String(S.nextToken());
            if(!token.startsWith("X=") && !token.startsWith("Y=") && !token.startsWith("Z=") && !token.startsWith("Amino="))
            {
                 id=Integer.parseInt(token);
                 finito=true;
            }
        }
        System.out.println("ID="+id);
        return id;
    }


    /**
     * Takes the text after each prefix, and when a prefix repeats the last occurrence wins; the
     * space delimiters come back as tokens but never match a prefix. A missing X, Y or Z leaves
     * its string empty, so the Double parse below throws NumberFormatException, while a missing
     * Amino leaves an empty residue name.
     */
    public Punto elaboraS(String s){
        StringTokenizer S = new StringTokenizer(s," ",true);
        String token=new String();
        String x=new String();
        String y=new String();
        String z=new String();
        String aminoP=new String();
        while(S.hasMoreTokens()){
            token=new String(S.nextToken());
            if(token.startsWith("Amino=")){
                aminoP=token.substring(6,token.length());
            }
            if(token.startsWith("X=")){
                x=token.substring(2,token.length());
            }
            if(token.startsWith("Y=")){
                y=token.substring(2,token.length());
            }
            if(token.startsWith("Z=")){
                z=token.substring(2,token.length());
            }
        }
        double X=new Double(x).doubleValue();
        double Y=new Double(y).doubleValue();
        double Z=new Double(z).doubleValue();
        Punto p= new Punto(X,Y,Z,aminoP);
        System.out.println(p);
        return p;
    }





}
