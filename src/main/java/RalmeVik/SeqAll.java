/*
 * Holds a pair of public int indices, i and j, with no other behaviour.
 */
package RalmeVik;

public class SeqAll{

    public int i;
    public int j;

    public SeqAll(int i,int j){
        this.i=i;
        this.j=j;
    }

}
