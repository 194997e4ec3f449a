/*
 * Supplies Brazilian Portuguese text for numeric message codes through the standard Java
 * resource-bundle mechanism. ResourceBundle.getBundle selects this class when the base name is
 * oracle.dmt.odm.resource.ODMBundle and the locale is pt_BR. Its ListResourceBundle base class
 * then calls getContents to build a key-to-value lookup. Each row pairs a five-digit string code
 * with a message template. The templates carry numbered markers such as {0} and {1}, which are
 * filled by position by whatever code formats the message. The 41xxx and 42xxx rows cover
 * argument, settings, task and apply-output validation, the 507xx rows cover PMML model import and
 * export, and the 505xx rows cover ModelSeeker.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be supplied. getObject, getString,
 * key enumeration and the fallback to parent bundles for keys absent here all come from the base
 * class. A key found neither here nor in any parent makes getString throw
 * MissingResourceException. The _pt_BR suffix in the class name is what getBundle matches against
 * the locale, so renaming the class would stop it from being found for pt_BR. ODMBundleKeys is
 * implemented alongside, so whatever that interface declares is reachable through this type as
 * well.
 */
public class ODMBundle_pt_BR extends ListResourceBundle implements ODMBundleKeys{
    /**
     * The ListResourceBundle base class calls this method when it first needs a lookup. It copies
     * the rows into a hash map keyed by the first column, and later lookups read that map, not the
     * array. Each row must be a two-element array whose first element is a String key and whose
     * second is a non-null value. A null key or value makes the load fail with
     * NullPointerException, and a non-String key fails with ClassCastException. The override
     * widens access from protected to public, which Java permits.
     */
    public  Object[][] getContents()
    {
    // Returns the shared static table itself rather than a fresh copy, so every instance of this
    // bundle class is backed by the same rows.
    return contents;
    }
    /**
     * Static final fixes the reference at class level, and it is initialised once when the class
     * loads. Long messages are built from adjacent literals joined with +, which the compiler
     * folds into one constant with no separator added, so any space must sit inside a piece. For
     * 41114, the piece ending in "não corresponde" and the piece "m." join into "correspondem.".
     * Escaped quotes put literal double quotes around placeholders. Example: formatting 41014 with
     * arguments name, 1 and 30 gives: Tamanho inválido do argumento "name". Ele deve conter entre
     * 1 e 30 caracteres.
     */
    static final Object[][] contents = {
			{ "41001", "O argumento \"{0}\" é nulo. Forneça um valor não-nulo." },
			{ "41002", "O argumento numérico \"{0}\" é inválido. O valor deve ser {1}." },
			{ "41018", "Argumento numérico \"{0}\" é inválido. Consulte a documentação Java "
					+ "para obter valores válidos." },
			{ "41019", "Os atributos do tipo texto só são suportados para algoritmos "
					+ "de Support Vector Machines." },
            { "41052", "Só é permitido um atributo do tipo texto." },            
			{ "41021", "Não foi possível criar o objeto devido a um erro: {0}." },
			{ "41003", "Não é possível armazenar o objeto \"{0}\" em decorrência "
					+ "de um erro: {1}." },
			{ "41004", "Não foi possível reconstruir o objeto \"{0}\"." },
			{ "41022", "Não foi possível remover o objeto \"{0}\"." },
			{ "41023", "A chave primária \"{0}\" tem um tipo errado."
					+ " O tipo deve ser inteiro ou string." },
			{ "41005", "Atributo duplicado \"{0}\"." },
			{ "41006", "Valor mínimo de suporte inválido. Um valor de suporte "
					+ "válido deve ficar entre 0 e 1." },
			{ "41007", "Valor mínimo de confiança inválido. Um valor de confiança "
					+ "válido deve ficar entre 0 e 1." },
			{ "41008", "Valor de tamanho de regra inválido. Um tamanho de valor de "
					+ "regra válido deve estar entre 2 e 20." },
			{ "41202", "Nome de algoritmo inválido \"{0}\". O nome de algoritmo deve "
					+ "ser {1}." },
			{ "41009", "O objeto \"{0}\" não é uma instância de {1}." },
			{ "41010", "Erro de servidor interno do Mining Server. Consulte o log de "
					+ "mensagens para obter mais detalhes." },
			{ "41011", "Não é possível abrir uma conexão com um Servidor de "
					+ "Data Mining: \"{0}\"" },
			{ "41012", "Não é possível fechar a conexão com o Servidor de "
					+ "Data Mining: \"{0}\"" },
			{ "41107",
					"O atributo \"{0}\" já foi adicionado a LogicalDataSpecification." },
			{ "41013", "A data inicial deve preceder a data final." },
			{ "41014", "Tamanho inválido do argumento \"{0}\". Ele deve conter "
					+ "entre {1} e {2} caracteres." },
			{ "41020", "Tamanho inválido para o argumento\"{0}\". Ele deve conter entre {1} "
					+ "e {2} caracteres. Se você estiver usando o objeto migrado 9.2, renomeie-o." },
			{ "41015", "Formato inválido do argumento \"{0}\". Forneça a string "
					+ "no formato correto \"{1}\"." },
			{ "41016", "O conjunto (lista/array) \"{0}\" é inválido. O tamanho do conjunto deve ser {1}." },
			{ "41024", "A tabela ou view \"{0}.{1}\" não existe." },
			{ "41025", "O objeto \"{0}\" é imutável. Falha no método {1}." },
			{ "41026",
					"PhysicalDataSpecification inválido. LocationAccessData não pode ser nulo "
							+ "em PhysicalDataSpecification." },
			{ "41030",
					"Nome de coluna inválido. Um nome de coluna válido deve ter entre 1 e 30 caracteres." },
			{ "41032", "Atributo de destino presente nas tabelas de limite de bin "
					+ "fornecidas pelo usuário." },
			{ "41017", "O modelo \"{0}\" não é apropriado para a operação "
					+ "de aplicação." },
			{ "41502", "Não foi possível criar o modelo \"{0}\". {1}" },
			{  "41504"  , "Uso de atributo inválido \"target\"; não pode ser usado para "
					+ "função não-supervisionada." },
			{ "41505", "Não foi possível testar o modelo \"{0}\". {1}" }, 
			{ "41506", "O modelo \"{0}\" não é adequado à operação do teste." },
			{ "41507", "O argumento \"{0}\" tem mais de 64 caracteres." },
			{ "41509", "Um objeto ou uma tabela de definições de função de data "
					+ "mining sem atributos é inválida." },
			{ "41510",  "O modelo de data mining de entrada \"{0}\" não existe no Servidor Data Mining." },
			{ "41201", "Definições de algoritmo inválidas. O tipo de algoritmo é obrigatório." },
			{ "41900", "O objeto de definições \"{0}\" não pode ser nulo." },
			{ "41901", "Definições da função de data mining inválidas. A especificação "
					+ "de dados lógicos não pode ficar vazia." },
			{ "41902", "Especificação de uso de dados inválida. Mais de uma DataUsageEntry "
					+ "aponta para o mesmo atributo de data mining \"{0}\"." },
			{  "41903", "Apenas um atributo de destino é necessário para a função de "
					+ "aprendizagem supervisionada." },
            { "41904", "Deve haver ao menos 1 atributo ativo/previsor para se criar um modelo \"{0}\"." },
			{ "41905", "O tipo de atributo de destino especificado \"{0}\" é inválido." },
			{ "41909", "O atributo de data mining \"{0}\" tem um tipo inválido \"{1}\"." },
			{ "41906", "Número inválido de atributos de destino {0}." },
			{ "41908", "Definições de função de data mining não reconhecidas na tarefa \"{0}\"." },
			{ "41910", "MiningAttribute \"{0}\" não pertence a LogicalDataSpecification no mesmo objeto"
					+ " MiningFunctionSettings." },
            { "41911", "O argumento de array \"{0}\" é inválido. O algoritmo KMeans de aglomeração suporta "
				   + "apenas atributos numéricos." },
			{ "41115", "Ambas as tabelas de limite de bin devem ser fornecidas para bins "
					+ "internos definidos pelo usuário." },
			{ "41100", "Tipo de dados inválido \"{0}\" para o ID de seqüência. O tipo de "
					+ "dados deve ser int." },
			{ "41101", "Tipo de dados inválido \"{0}\" para o ID de atributo. O tipo de "
					+ "dados deve ser string." },
			{ "41102", "Tipo de dados inválido \"{0}\" para o ID de valor. O tipo de "
					+ "dados deve ser int." },
			{ "41104", "Não foi possível definir o grupo-pai devido à incompatibilidade "
					+ "com os atributos aninhados." },
			{ "41108", "Tipo de instância de atributo inválido \"{0}\"." },
            { "41116", "A assinatura do modelo só deve conter 1 atributo ativo/de previsão para executar aplicação." },
			{ "41111", "A coluna \"{0}\" tem um tipo de dado \"{1}\" não suportado no ODM." },
			{ "41117",
					"Conjunto de categorias de destino é válido apenas para a função de classificação." },
			{ "41112", "O tipo de propriedade \"{0}\" não corresponde ao tipo de atributo \"{1}\"." },
			{ "41113", "O valor da categoria \"{0}\" deve ser do tipo flutuante, "
					+ "inteiro, string ou booleano." },
			{ "41114", "As categorias de destino especificadas explicitamente (em dados "
					+ "ou no atributo de destino) ou implicitamente (por meio de custos anteriores) não corresponde"
					+ "m." },
			{ "42400", "Argumento de entrada inválido \"{0}\". Informe um objeto de categoria "
					+ "não-nulo válido." },
			{ "42401", "Valores inicial {0} e final {1} inválidos especificados "
					+ "para a seção numérica. O valor final deve ser maior ou igual ao valor inicial." },
			{ "42402", "ID de grupo de categoria inválido {0}. O ID de grupo deve ser maior "
					+ "que zero." },
			{ "42403", "ID de seção numérica inválido {0}. O ID de seção deve ser maior "
					+ "que zero." },
			{ "42404", "Valor de exatidão inválido {0}. Um valor de exatidão válido deve "
					+ "ficar entre 0 e 1." },
			{ "41118", "Um ou mais atributos ativos têm tipos de dados não "
					+ "suportados. ODM suporta os tipos de dados VARCHAR2, CHAR e NUMBER; para text "
					+ "mining, ele suporta os tipos de dados BLOB, CLOB, BFILE" },			
			{ "42210", "Falha ao enfileirar a tarefa \"{0}\"." },
			{ "42211", "Falha ao desenfileirar a tarefa \"{0}\"." },
			{ "42200", "Um valor {0} vazio é inválido." },
			{ "42201", "Número inválido de ApplyContentItems: Não podem ser "
					+ "especificados mais de {0} objetos." },
			{ "42202",
					"Para criar um MiningApplyOutput válido, deve(m) ser especificado(s) ao menos "
			+ "{0} ApplyContentOptionItem com a opção de classificação." },
			{  "42205",  "Tabela de data mining inválida especificada para "
					+ "o modelo de aplicação. A tabela \"{0}\" não tem a coluna \"{1}\"." },
			{ "42206",
					"Objeto MiningFunctionSettings inválido. Nenhum atributo ativo/previsor "
					+ "foi especificado." },
			{ "42207", "Objeto de instância de registro inválido para o modelo \"{0}\". "
					+ "Deve haver ao menos uma instância de atributo em uma instância de registro." },
			{ "42209", "Tipo de tarefa inválido. A tarefa \"{0}\" não é do tipo \"{1}\"." },
			{ "42212", "Estado de tarefa inválido \"{0}\"." },
			{ "42213", "A tarefa \"{0}\" não existe no Servidor Data Mining." },
			{ "42214",
					"A tarefa \"{0}\" está em um estado inválido para execução. Uma tarefa de data mining "
					+ "pode ser executada quando está no estado \"pronto\". Ela não pode ser executada mais de uma vez." },
			{ "42215",
					"Este objeto MiningTask não está armazenado no servidor de data mining. Uma tarefa só "
					+ "pode ser executada se estiver armazenada." },
			{ "42216", "A tarefa \"{0}\" está em um estado inválido para remoção. Uma "
					+ "tarefa de data mining não pode ser removida quando está no estado enfileirado/iniciado/executando/encerrando." },
			{ "42217", "A Execução da Tarefa \"{0}\" está em um estado inválido para ser "
					+ "encerrada. A execução de uma tarefa de data mining não pode ser encerrada quando está no "
					+ "estado encerrando/encerrado/sucesso/erro." },
			{ "42226", "A tarefa \"{0}\" está no estado pronto. Execute a tarefa antes de ativar a espera." },
			{ "42218", "Falha do construtor DMSTask na tarefa {0} devido a uma exceção "
					+ "de runtime." },
            { "42219",
            				"Objeto MiningApplyOutput inválido. Os objetos ApplyContenOptionItem, ApplyTargetProbability "
            				+ "e ApplyMultipleScoringItem não podem coexistir." },
            { "42220", "Pode haver apenas um ApplyContentOptionItem com "
	            		+ "a opção \"{0}\"." },
            { "42221", "Entradas duplicadas do objeto {0} especificadas "
	            		+ "no objeto MiningApplyOutput." },
            { "42222","Item de opção \"{0}\" ausente." },
            { "42223","A tarefa \"{0}\" já está armazenada no Servidor Data Mining. "
						+ "Uma tarefa de data mining só pode ser armazenada uma vez no Servidor Data Mining." },            
			{ "42224","A tarefa \"{0}\" não existe no Servidor Data Mining." },
			{ "42225","A Execução da Tarefa \"{0}\" falhou ao ser encerrada em decorrência "
						+ "de um erro: {1}." },
			{ "42227","O ID de seqüência não pode ser incluído na saída de aplicação quando a "
						+ "tabela de entrada está no formato 2D." },
			{ "42228", "O número de destinos {0} a ser previsto é maior que o número total de destinos {1}." },
			{ "42229","A tarefa \"{0}\" não pode ser executada quando está no estado encerrando/encerrado/executando/êxito/erro." },
			{ "42230","A Execução da Tarefa \"{0}\" não está no estado executando/sucesso/erro. O tempo de execução não pode ser calculado." },
			{ "42231","{0} o construtor falhou para a tarefa \"{1}\" por causa da exceção de runtime: {2}" },
			{ "42232","Falha ao definir o status como {0} para {1} \"{2}\" por causa de uma exceção de runtime: {3}" },
			{ "42233","Falha ao remover {0} \"{1}\" para {2} \"{3}\" por causa da exceção de runtime: {4}" },
			{ "42234","A tarefa \"{0}\" tem uma execução ativa no DMS (Data Mining Server). Uma Tarefa só pode ter uma execução ativa no DMS." },
			{ "42235", "Erro Interno do MiningServer: Não há tarefa associada ao handle de execução \"{0}\" " },
			{ "42236","A tarefa \"{0}\" não tem um handle de execução ativo." },
			{ "42237","Não há handle de execução com o ID \"{0}\" " }, 
			{ "42238", "Falha ao obter valor do flag de remoção de tarefa para a tarefa  \"{0}\" por motivo desconhecido." }, 
			{ "42239","Falha ao obter valor do flag de remoção de tarefa para a tarefa \"{0}\" em decorrência de uma exceção de runtime: {1}" },
			{ "42300", "O objeto \"{0}\" não é do tipo SupervisedFunctionSettings. A validação cruzada só pode ser executada usando SupervisedFunctionSettings." },
			{ "42301",  "O objeto de definições \"{0}\" não existe no Servidor Data Mining." },
			{"41701","Valor de destino inválido. É esperado um inteiro positivo."},
			{"41714", "Número de quantidades inválido. É esperado um inteiro positivo."},
			{"41702","O modelo \"{0}\" com os valores de destino {1} não pode "
						   + "ser usado para a operação de cálculo de levantamento."},
			{"41703","Valor de destino \"{0}\" não existe no modelo \"{1}\"."},
			{"41704", "A tabela de resultados da aplicação \"{0}\" não contém registros."},
			{"41705","O modelo \"{0}\" não é apropriado para a operação de cálculo "
						   + "de levantamento."},
			{"41710","Não foi possível restaurar o resultado do teste de classificação \"{0}\"."},
			{"41711","Não foi possível remover o resultado do teste de classificação \"{0}\"."},
			{"41712","O modelo \"{0}\" não é apropriado para a operação de teste."},
			{"41204","Objeto do tipo \"{0}\" não encontrado."},
			{"41200","Nome de objeto de esquema inválido \"{0}\". O nome do objeto de esquema deve ter entre 1 e 30 bytes."},
			{"41203","O número de elementos nos limites únicos e em pares deve ser igual ao da Opção parallelPairs."},
			{"41300","Exceção no procedimento armazenado Java: \"{0}\"."},           
			{"41706","Faixa de regras inválida. A faixa deve estar dentro do número de regras e o índice final não pode ser menor que o índice inicial."},           
			{"41707","Erro ao tratar do conjunto de resultados de regras."},           
			{"41708","Erro ao tratar do índice do conjunto de regras."},  
			{"41709","{0} {1} não existe ou é inválido."},
			{"41713","ID de resultado inválido {0}."},
			{"42405", "A tabela de estatísticas de aglomeração \"{0}\" está vazia."},	
			{"42420", "O número máximo de recursos não deve ser menor que 1."},
			{"42421", "Número máximo de iterações não deve ser menor que 1 nem maior que 500."},
			{"42422", "Fator de convergência não deve ser menor que 0.001 nem maior que 1."},
            {"41033", "O parâmetro de categoria não pode ser nulo ou ficar vazio. Atributo: \"{0}\"."},
            {"41034", "Todas as categorias têm o mesmo tipo de dados."},
            {"41035", "Não são permitidas entradas duplicadas de matriz de categoria."},
            {"41036", "Não foram encontradas entradas para a linha {0} e a coluna {1} especificadas."},
            {"41037", "Matriz de custo inválida. Algumas células não têm um valor."},
            {"41038", "Matriz de custo inválida. A célula diagonal não tem um valor zero."},
            {"41040", "A categoria de destino da probabilidade anterior não pode ser nula ou ficar vazia. Atributo: \"{0}\"."},
            {"41041", "O valor da probabilidade anterior não pode ser menor que zero. Atributo: \"{0}\"."},
            {"41042", "Todas as categorias de destino anteriores devem ter o mesmo tipo de dados."},
            {"41043", "Não são permitidas entradas duplicadas de probabilidade anterior."},
            {"41044", "A soma de todas as probabilidades anteriores não pode ser maior que 1."},
            {"41045", "Nenhuma entrada de probabilidade anterior foi encontrada para a categoria de destino especificada \"{0}\"."},
            {"41046", "A string \"{0}\" é muito longa [{1}]; ela excede o tamanho máximo {2} {3}s."},
            {"41047", "O conjunto de caracteres \"{0}\" não é suportado pelo Oracle."},
            {"41048", "Falha ao criar objeto StringCheck ao estabelecer conexão com o servidor DM."},
            {"41049", "O valor \"{0}\" não é permitido para o argumento \"{1}\"."},
            {"41050", "Elemento de array inválido na posição {0} do array \"{1}\"." },
            {"41051", "Elementos do array \"{0}\" devem ser exclusivos." },
            /* PMML errors*/
			{ "50700", "Exportação do Modelo falhou em decorrência de um erro: {0}." },
			{ "50701", "Importação do Modelo falhou em decorrência de um erro: {0}." },
			{ "50702", "Tipo de modelo inválido; apenas os modelos Regras de Associação e Naive-Bayes são suportados." },
			{ "50703", "O ODM não suporta optype ordinal." },
			{ "50704", "optype desconhecido \"{0}\"." },
			{ "50705", "usageType desconhecido \"{0}\"." },
			{ "50706", "Não foi possível armazenar o modelo devido a um erro: {0}." },
			{ "50707", "Falha ao criar tabelas de limite de seção." },
			{ "50708", "Falha ao exportar limites da seção numérica." },
			{ "50709", "Falha ao exportar limites da seção categórica." },
			{ "50710", "O valor da coluna \"{0}\" não pode ser nulo." },
			{ "50710", "Falha de validação DTD do documento de importação PMML." },
			{ "50711", "Falha de validação DTD no documento de exportação PMML." },
			
			// ModelSeeker
			{ "50500", "O tipo de algoritmo \"{0}\" não é permitido. Ele deverá ser do tipo "
									+ "\"modelSeeker\" para as ClassificationFunctionSettings utilizadas pelo "
									+ "ModelSeeker." },
			{ "50501", "O número de modelos a serem criados pelo ModelSeeker é zero." },
			{ "50502", "Nomes que usam o prefixo fornecido \"{0}\" já existem em uma ou mais "
							+ "tabelas de resultado." },
			{ "50503", "Parâmetros inválidos para a tarefa ModelSeeker \"{0}\"." },
			{ "50504", "ModelSeeker: MiningFunctionSettings \"{0}\" não encontrado." },
			{ "50505", "O resultado de ModelSeeker \"{0}\" já existe." },
			{ "50506", "Tabela/view: \"{0}.{1}\" não encontrada ou inacessível." },
			{ "50507", "O resultado de ModelSeeker \"{0}\" não foi encontrado." },
			{ "50508", "O objeto de Resultado do ModelSeeker \"{0}\" não pode ser removido"
										+ " em decorrência de um erro: {1}." },
			{ "50509", "O número de elementos nos limites únicos e em pares deve ser igual ao da "
					+ "Opção parallelPairs." },
			{ "50510", "O elemento na posição {0} do array \"{1}\" tem um valor inválido. "
					+ "Os valores devem estar na faixa de {2} a {3}." },
			{ "50511", "O elemento na posição {0} do array \"{1}\" tem um valor inválido. "
					+ "Os valores devem ser um inteiro maior que 0." },
			{ "50512", "O array fornecido pelo usuário para criar um objeto \"{0}\" não pôde "
					+ "ser copiado em decorrência do seguinte erro: {1}." },
			{ "50513", "O Algoritmo na posição {0} do array ModelSeekerClassificationAlgorithmSettings"
								+ " é do tipo \"{1}\", que não é suportado pelo ModelSeeker." },
			{ "50514", "O array de algoritmos para o ModelSeeker deve incluir pelo "
					+ "menos um item." },
			{ "50515", "O objeto de Resultado do ModelSeeker  \"{0}\" não pode ser "
									+ "removido porque não foi encontrado." },
			{ "50516", "A entrada na posição {0} para o objeto de Resultado do ModelSeeker"
									+ " {1} não pôde ser lida em decorrência do erro: {2}" },
			{ "50517", "O(A) {0} para a entrada na posição {1} do objeto de Resultado do "
										+ "ModelSeeker {2} não pôde ser lido(a) em decorrência do erro: {3}" },
			{ "50516", "O ID do melhor modelo para o objeto de Resultado do ModelSeeker {0} "
										+ "não pôde ser lido." },
			{ "50517", "O ID do melhor modelo para o objeto de Resultado do ModelSeeker {0} "
										+ "não pôde ser lido em decorrência do erro: {1}" }
			};
}
