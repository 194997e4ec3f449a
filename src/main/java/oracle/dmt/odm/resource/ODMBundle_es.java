/*
 * Supplies the Spanish-language error and status messages for the data mining classes as a
 * ListResourceBundle keyed by numeric message codes. ResourceBundle.getBundle picks this class by
 * its "_es" suffix when a Spanish locale is requested, then calls getContents to fill its key
 * lookup. Callers fetch a message by code, such as "41001", and fill the indexed placeholders like
 * {0} and {1} with their own arguments. The bundle holds no per-instance state; all data sits in
 * one static array that is built once when the class loads.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * Spanish locale variant of the message bundle; the class name has to keep the base name plus the
 * "_es" suffix, because ResourceBundle.getBundle finds locale variants by that naming rule. A key
 * not found here is looked up in the parent bundle that getBundle chains in, if there is one. A
 * key found in no bundle makes getString throw MissingResourceException. The ODMBundleKeys
 * interface is implemented without any member of it being used in this class body.
 */
public class ODMBundle_es extends ListResourceBundle implements ODMBundleKeys 
{
	/**
	 * ListResourceBundle calls this when it builds its key-to-value map on the first lookup, not
	 * on every getString call. Each row becomes one map entry, so the order of rows has no effect
	 * on lookups. A null key or value in any row makes that load throw NullPointerException. Every
	 * value here is a String, so getString works for every key without a ClassCastException.
	 */
	public Object[][] getContents()
	{
		// Returns the shared static array directly instead of building a new one on each call.
		// Every instance of this bundle therefore reads the same rows.
		return contents;
	}

	/**
	 * Each row is a two-element pair: a five-digit message code as a String key, then the Spanish
	 * text. The block comments group codes by area, such as common checks, tasks, cross
	 * validation, import/export and ModelSeeker, but the codes do not run in order. The texts use
	 * java.text.MessageFormat placeholder syntax. For example, if "41014" is formatted with the
	 * arguments "nombre", 1 and 30, the result is: Longitud no válida para el argumento "nombre".
	 * Debe contener entre 1 y 30 caracteres. Escaped \" becomes a literal double quote in the
	 * message. Numbers outside braces, such as 0,001, are plain text and are never parsed.
	 */
	static final Object[][] contents = {
		/*
		 * Common
		 */
		{ "41001", "El argumento \"{0}\" es nulo. Proporcione "
			+ "un valor no nulo." },
		{ "41002", "El argumento numérico \"{0}\" no "
			+ "es válido. El valor debe ser {1}." },
		{ "41018", "El argumento numérico \"{0}\" no es "
			+ "válido. Consulte Javadoc para obtener valores válidos." },
		{
			"41019",
			"Los atributos de tipo de texto están sólo soportados para los "
				+ "algoritmos de máquinas de vector soporte." },
		{ "41052", "Sólo se permite un "
			+ "atributo de tipo texto." },
		{ "41021", "No se ha podido crear el objeto "
			+ "debido a un error: {0}." },
		{ "41003", "No se ha podido almacenar el objeto \"{0}"
			+ "\" debido a un error: {1}." },
		{ "41004", "No se ha podido reconstruir el objeto "
			+ "\"{0}\"." },
		{ "41022", "No se ha podido eliminar el objeto \"{0}"
			+ "\"." },
		{ "41023", "La clave primaria \"{0}\" tiene un "
			+ "tipo erróneo. Debe ser un entero o una cadena." },
		{ "41005", "Atributo duplicado \"{0}\"." },
		{ "41006", "Valor de soporte mínimo no "
			+ "válido. Un valor de soporte válido debe estar entre 0 y 1." },
		{ "41007", "Valor de confianza mínimo "
			+ "no válido. Un valor de confianza válido debe estar entre 0 y 1." },
		{ "41008", "Valor de longitud de regla no "
			+ "válido. Un valor de longitud de regla válido debe estar entre 2 y 20." },
		{ "41202", "Nombre de algoritmo no válido \"{0}"
			+ "\". El nombre de algoritmo debe ser {1}." },
		{ "41009", "El objeto \"{0}\" no es una "
			+ "instancia de {1}." },
		{ "41010", "Error interno de Servidor de Extracción "
			+ "de Detalles de Datos. Consulte el log de mensajes para obtener "
			+ "más información." },
		{ "41011", "No se ha podido abrir "
			+ "una conexión al Servidor de Extracción de Detalles de Datos: \"{0}\"" },
		{ "41012", "No se ha podido cerrar la "
			+ "conexión al Servidor de Extracción de Detalles de Datos: \"{0}\"" },
		{ "41107", "El atributo \"{0}\" ya se ha "
			+ "agregado a LogicalDataSpecification." },
		{ "41013", "La fecha de inicio debe ser anterior "
			+ "a la fecha de finalización." },
		{ "41014", "Longitud no válida para el "
			+ "argumento \"{0}\". Debe contener entre {1} y {2} caracteres." },
		{ "41020", "Longitud no válida para el "
			+ "argumento \"{0}\". Debe contener entre {1} y {2} caracteres. Si "
			+ "está utilizando el objeto migrado 9.2, cámbiele el nombre." },
		{ "41015", "Formato no válido para el "
			+ "argumento \"{0}\". Proporcione la cadena en el formato correcto "
			+ "\"{1}\"." },
		{ "41016", "La recopilación (lista/matriz) "
			+ "\"{0}\" no es válida. El tamaño de la recopilación debe ser "
			+ "{1}." },
		{ "41024", "La tabla o vista \"{0}.{1}\" "
			+ "no existe." },
		{ "41025", "El objeto \"{0}\" es inmutable. Fallo "
			+ "del método {1}." },
		{ "41026", "PhysicalDataSpecification "
			+ "no válida. LocationAccessData no puede ser nulo en "
			+ "PhysicalDataSpecification." },
		{ "41030", "Nombre de columna no "
			+ "válido. El nombre de columna válido debe tener entre 1 y 30 caracteres." },
		{ "41032", "El atributo de "
			+ "destino está presente en las tablas de límite de bandeja proporcionadas "
			+ "por el usuario." },
		{ "41017", "El modelo \"{0}\" no es apropiado "
			+ "para la operación de aplicación." },
		{ "41502", "No se ha podido construir el modelo \"{0}"
			+ "\". {1}" },
		{ 
			"41504",
			"El uso de atributo de \"destino\" no válido no se puede utilizar "
				+ "para función sin supervisión." },
		{ "41505", "No se ha podido probar el modelo \"{0}"
			+ "\". {1}" }, { "41506", "El modelo \"{0}"
			+ "\" no es apropiado para la operación de prueba." },
		{ 
			"41507",
			"El argumento \"{0}\" tiene más de 64 caracteres." },
		{ "41509", "Una tabla o un objeto de valores de función de extracción "
			+ "de detalles sin atributos no son válidos." },
		{ "41510", "El modelo de extracción de "
			+ "detalles de entrada \"{0}\" no existe en el Servidor de Extracción "
			+ "de Detalles de Datos." }, { "41201",
			"Valores de algoritmo no válidos. Se necesita el tipo de algoritmo." },
		{ "41900", "El objeto de valores \"{0}\" no puede ser "
			+ "nulo." },
		{ 
			"41901",
			"Valores de función de extracción de detalles no válidos. La "
				+ "especificación de datos lógicos no puede estar vacía." },
		{ "41902", "Especificación de uso "
			+ "de datos no válida. Hay más de un punto de DataUsageEntry para el "
			+ "mismo atributo de extracción de detalles \"{0}\"." },
		{ 
			"41903",
			"Sólo se necesita un atributo de destino para la función de "
				+ "formación supervisada." },
		{ 
			"41904",
			"Debe haber al menos 1 atributo activo/predictor para construir un "
				+ "modelo \"{0}\"." },
		{ "41905", "Se ha especificado un "
			+ "tipo de atributo de destino \"{0}\" no válido." },
		{ "41909", "El atributo "
			+ "de extracción de detalles \"{0}\" tiene un tipo no válido \"{1}\"." },
		{ 
			"41906",
			"Número de atributos de destino {0} no válido." },
		{ "41908", "Valores de función "
			+ "de extracción de detalles no reconocidos en la tarea \"{0}\"." },
		{ "41910", "MiningAttribute "
			+ "\"{0}\" no pertenece a LogicalDataSpecification en el mismo objeto "
			+ "MiningFunctionSettings." }, { "41911",
			"El argumento de matriz \"{0}\" no es válido. El algoritmo KMeans de agrupamiento "
				+ "sólo soporta atributos numéricos." },

			/*
			 * Particular
			 */
		{ "41115", "Se deben proporcionar "
			+ "las dos tablas de límite de bandeja para la bandeja interna definida "
			+ "por el usuario." },
		{ "41100", "Tipo de dato "
			+ "no válido \"{0}\" para el identificador de secuencia. El tipo de "
			+ "dato debe ser un entero." },
		{ "41101", "Tipo de "
			+ "dato no válido \"{0}\" para el identificador de atributo. El tipo "
			+ "de dato debe ser una cadena." },
		{ "41102", "Tipo de dato "
			+ "no válido \"{0}\" para el identificador de valor. El tipo de dato "
			+ "debe ser un entero." }, { 
		"41104",
			"No se ha podido definir el grupo principal debido a incompatibilidad "
				+ "con los atributos anidados." },
		{ "41108", "Tipo de instancia de atributo "
			+ "no válido \"{0}\"." },
		{
			"41116",
			"La firma del modelo " 
				+ "debe contener al menos un atributo activo/predictor para que se aplique." },
		{ 
			"41111",
			"La columna \"{0}\" tiene el tipo de dato "
				+ "\"{1}\" no soportado en ODM." },
		{ "41117", "El juego de "
			+ "categorías de destino sólo es válido para la función de clasificación." },
		{
			"41112",
			"El tipo de propiedad "
				+ "\"{0}\" no coincide con el tipo de atributo \"{1}\"." },
		{ "41113", "El valor para la "
			+ "categoría \"{0}\" debe ser de tipo Float, Integer, String o Boolean." },
		{ "41114", "Las categorías de "
			+ "destino especificadas de forma explícita (en los datos o en atributo "
			+ "de destino) o implícita (mediante costes/valores anteriores) no coinciden." },
		{ "42400", "Argumento de entrada no válido \"{0}\". "
			+ "Transfiera un objeto de categoría no nulo." },
		{ "42401", "Se han especificado valores inicial {0} y "
			+ "final {1} no válidos para la bandeja numérica. El valor final debe ser mayor "
			+ "o igual que el valor inicial." },
		{ "42402", "Identificador de grupo de categorías no "
			+ "válido {0}. El identificador de grupo debe ser mayor que cero." },
		{ "42403", "Identificador de bandeja numérica no válido {0}. El "
			+ "identificador de bandeja debe ser mayor que cero." },
		{ "42404", "Valor de precisión no válido {0}. Un valor de precisión "
			+ "válido debe estar entre 0 y 1." },
		{ "41118",
				"Uno o más atributos activos tienen tipos de dato no soportados. ODM soporta "
					+ "los tipos de dato VARCHAR2, CHAR y NUMBER; para la extracción de detalles "
					+ "de texto, soporta los tipos de dato BLOB, CLOB y BFILE" },

			/*
			 * MiningTask and subclasses
			 */
		{ "42210", "Fallo al poner en cola la tarea "
			+ "\"{0}\"." }, { "42211", "Fallo al "
			+ "quitar de cola la tarea \"{0}\"." },
		{ "42200", "{0} vacío no es válido." },
		{ 
			"42201",
			"Número de ApplyContentItems no válido: No se pueden especificar más "
				+ "de {0} objetos." },
		{ 
			"42202",
			"Para crear una MiningApplyOutput válida, se debe especificar al "
				+ "menos {0} ApplyContentOptionItem con la opción de puntuación." },
		{ "42205",
			"Se ha especificado una tabla de extracción de detalles de datos no "
				+ "válida para aplicar el modelo. La tabla \"{0}\" no tiene la columna "
				+ "\"{1}\"." }, { "42206",
			"Objeto MiningFunctionSettings no válido. No se han especificado "
				+ "atributos activos/predictores." },
		{ 
			"42207",
			"Objeto de instancia de registro no válido para el modelo \"{0}\". "
				+ "Debe haber al menos una instancia de atributo en una instancia de registro." },
		{ "42209", "Tipo de tarea no válido. La tarea \"{0}\""
			+ " no es del tipo \"{1}\"." },
		{ "42212", "Estado de la tarea no válido \"{0}"
			+ "\"." },
		{ "42213", "La tarea \"{0}\" no existe en el Servidor de "
			+ "Extracción de Detalles de Datos." },
		{ "42214", "La tarea \"{0}\" "
			+ "tiene un estado no válido para ejecutarla. Una tarea de extracción de "
			+ "detalles se puede ejecutar si tiene el estado \"preparado\" pero sólo "
			+ "se puede ejecutar una vez." },
		{ "42215", "Este objeto "
			+ "MiningTask no está almacenado en el Servidor de Extracción de Detalles "
			+ "de Datos. Una tarea de extracción de detalles sólo se puede ejecutar "
			+ "si está almacenada." }, { "42216",
			"La tarea \"{0}\" tiene un estado no válido para eliminarla. Una "
				+ "tarea de extracción de detalles no se puede eliminar si tiene el estado "
			+ "en cola/iniciada/ejecutando/terminando." },
		{ "42217", "La ejecución de tarea \"{0}\" "
			+ "está en un estado no válido para terminar. Una ejecución de tarea de "
			+ "extracción de detalles no se puede terminar si está en estado "
			+ "terminando/terminado/correcto/error." },
		{ "42226", "La tarea \"{0}\" tiene el "
			+ "estado preparada. Ejecute la tarea antes de ponerla en espera." },
		{ "42218", "Fallo del constructor de DMSTask para la "
			+ "tarea {0} debido a una excepción de tiempo de ejecución." },
		{ 
			"42219",
			"Objeto MiningApplyOutput no válido. Los objetos "
				+ "ApplyContenOptionItem, ApplyTargetProbability y "
				+ "ApplyMultipleScoringItem no pueden existir a la vez." },
		{ 
			"42220",
			"Sólo puede haber un ApplyContentOptionItem con la opción \"{0}\"." },
		{ "42221", "Se han especificado entradas "
			+ "duplicadas del objeto {0} en el objeto MiningApplyOutput." },
		{ "42222", "Falta el elemento de opción \"{0}\"." },
		{ "42223", "La tarea \"{0}\" ya está "
			+ "almacenada en el Servidor de Extracción de Detalles de Datos. Una "
			+ "tarea de extracción de detalles sólo se puede almacenar una vez en "
			+ "el Servidor de Extracción de Detalles de Datos." },
		{ "42224", "La tarea \"{0}\" no existe en el Servidor de "
			+ "Extracción de Detalles de Datos." },
		{ "42225", "Fallo al terminar la ejecución de "
			+ "tarea \"{0}\" debido a un error: {1}." },
		{ 
			"42227",
			"No se puede incluir el identificador de secuencia en la salida de "
				+ "aplicación si la tabla de entrada está en formato 2D." },
		{ "42228", "El número de destinos "
			+ "{0} para la predicción es mayor que el número total de destinos {1}." },
		{ "42229",
				"No se puede ejecutar la tarea \"{0}\" si tiene el estado terminando/terminado/ejecutando"
					+ "/correcto/error." },
		{ "42230",
						"La ejecución de tarea \"{0}\" no está en estado en ejecución/correcto/error. No se "
							+ "puede calcular la hora de ejecución." },
		{ "42231", "Fallo del constructor "
			+ "de {0} para la tarea \"{1}\" debido a una excepción de tiempo de "
			+ "ejecución: {2}" },
		{ "42232", "Fallo al "
			+ "definir el estado en {0} para {1} \"{2}\" debido a una excepción de "
			+ "tiempo de ejecución: {3}" },
		{ "42233", "Fallo al "
			+ "eliminar {0} \"{1}\" para {2} \"{3}\" debido a una excepción de "
			+ "tiempo de ejecución: {4}" },
		{ "42234", "La tarea \"{0}\" tiene una ejecución "
			+ "activa en el Servidor de Extracción de Detalles de Datos (DMS). Una "
			+ "tarea sólo puede tener una ejecución activa en el DMS." },
		{ "42235", "Error Interno del "
			+ "Servidor de Extracción de Detalles de Datos: No hay ninguna tarea "
			+ "asociada al manejador de ejecución \"{0}\" " },
		{ "42236", "La tarea "
			+ "\"{0}\" no tiene ningún manejador de ejecución activo." },
		{ "42237", "No hay ningún manejador "
			+ "de ejecución activo con el identificador \"{0}\" " },
		{ "42238", "Fallo al obtener el valor "
			+ "del indicador de limpieza de tareas para la tarea \"{0}\" por motivos desconocidos." },
		{ 
			"42239",
			"Fallo la obtener el valor del indicador de limpieza de tareas para "
				+ "la tarea \"{0}\" debido a una excepción de tiempo de ejecución: {1}" },

			/*
			 * Model Evaluator's Cross Validation Tasks
			 */
		{ 
			"42300",
			"El objeto \"{0}\" no es del tipo SupervisedFunctionSettings. La "
				+ "validación cruzada sólo se puede realizar con SupervisedFunctionSettings." },
		{ 
			"42301",
			"El objeto de valores \"{0}\" no existe en el Servidor de "
				+ "Extracción de Detalles de Datos." },
		{ "41701", "Valor de destino "
			+ "no válido. Se esperaba un entero positivo." },
		{ "41714", "Número de cuantilos "
			+ "no válido. Se esperaba un entero positivo." },
		{ 
			"41702",
			"No se puede utilizar el modelo \"{0}\" con valores de destino {1} "
				+ "para la operación de cálculo de elevación." },
		{ "41703", "El valor "
			+ "de destino \"{0}\" no existe en el modelo \"{1}\"." },
		{ 
			"41704",
			"La tabla de resultado de aplicación \"{0}\" no contiene ningún "
				+ "registro." },
		{ "41705", "El modelo \"{0}\""
			+ " no es apropiado para la operación de cálculo de elevación." },
		{ "41710", "No se ha podido "
			+ "restaurar el resultado de prueba de clasificación \"{0}\"." },
		{ "41711", "No se ha podido eliminar "
			+ "el resultado de prueba de clasificación \"{0}\"." },
		{ 
			"41712",
			"El modelo \"{0}\" no es apropiado para la operación de prueba." },

		{ "41204",
			"No se ha encontrado el objeto de tipo \"{0}\"." },
		{ 
			"41200",
			"Nombre de objeto de esquema no válido \"{0}\". La longitud del "
				+ "nombre de objeto de esquema debe estar entre 1 y 30 bytes." },
		{ 
			"41203", "El número de elementos en los "
				+ "umbrales singleton y pairwise debe ser el mismo que en la opción parallelPairs." },
		{ "41300", "Excepción en el procedimiento almacenado de Java: \"{0}\"." },
		{ "41706", "Rango de reglas no válido. El rango "
			+ "debe estar dentro del número de reglas y el índice final no debe ser menor que el índice inicial." },
		{ "41707", "Error al manejar el juego de resultados de la regla." },
		{ "41708", "Error al manejar el índice del juego de reglas." },
		{ "41709", "{0} {1} no existe o no es válido." },
		{ "41713", "Identificador de resultado no válido {0}." },
		{ "42405", "La tabla de estadística de agrupamiento \"{0}\" está vacía." },
		{ "42420", "El número máximo de funciones no debe ser menor que 1." },
		{ "42421", "El número máximo de iteraciones no debe ser menor que 1 ni mayor que 500." },
		{ "42422", "El factor de convergencia no debe ser menor que 0,001 ni mayor que 1." },
		
		{ 
			"41033",
			"El parámetro de categoría no puede ser nulo ni estar vacío. Atributo: \"{0}\"." },	
		{ 
			"41034",
			"Todas las categorías deben tener el mismo tipo de dato." },			
		{
			"41035",
			"No se permiten entradas de matriz de categoría duplicadas." },
		{ 
			"41036",
			"No se ha encontrado una entrada para la fila {0} y columna {1} especificadas." },			
		{ 
			"41037",
			"Matriz de costo no válida. Algunas celdas no tienen un valor." },
		{ 
			"41038",
			"Matriz de costo no válida. La celda diagonal no tiene un valor cero." },			
		{ 
			"41040",
			"La categoría de destino de probabilidad anterior no puede ser nula ni estar vacía. Atributo: \"{0}\"." },
		{ 
			"41041",
			"El valor de probabilidad anterior no puede ser menor que cero. Atributo: \"{0}\"." },
		{ 
			"41042",
			"Todas las categorías de destino anterior deben tener el mismo tipo de dato." },
		{ 
			"41043",
			"No se permiten entradas de probabilidad anterior duplicadas." },
		{ 
			"41044",
			"La suma de todas las probabilidades anteriores no puede ser mayor que 1." },
		{ 
			"41045",
			"No se ha encontrado una entrada de probabilidad anterior para la categoría de destino especificada \"{0}\"." },
		{ 
			"41046",
			"Cadena \"{0}\" demasiado larga [{1}]; excede el máximo {2} {3}s." },
		{ 
			"41047",
			"El juego de caracteres \"{0}\" no está soportado por Oracle." },
		{ 
			"41048",
			"Fallo al crear el objeto StringCheck al conectarse al servidor de DM." },
		{
			"41049",
			"El valor \"{0}\" no está permitido para el argumento \"{1}\"." },
		{
			"41050",
			"Elemento de matriz no válido en la posición {0} de la matriz \"{1}\"." },
		{
			"41051",
			"Los elementos de la matriz \"{0}\" deben ser únicos." },
		
	  /*
	   * Import/Export
	   */
		{ "50700", "Fallo de exportación de modelo debido "
				+ "a un error: {0}." },
		{ "50701", "Fallo de importación de modelo debido a "
				+ "un error: {0}." },
		{ "50702", "Tipo de modelo no válido; "
				+ "sólo se soportan modelos de Reglas de Asociación y Naive-Bayes." },
		{ "50703", "ODM no soporta "
				+ "optype ordinal." }, { "50704",
				"optype desconocido \"{0}\"." }, { "50705",
				"usageType desconocido \"{0}\"." },
		{ "50706", "No se ha podido almacenar el modelo"
				+ " debido a un error: {0}." }, { "50707",
				"Fallo al crear tablas de límite de bandeja." },
		{ "50708", "Fallo al exportar límites de bandeja numérica." },
		{ "50709", "Fallo al exportar límites de bandeja de categoría." },
		{ "50710", "El valor de la columna \"{0}\" "
				+ "no puede ser nulo." },
		{ "50710", "Importación de documento de "
				+ "PMML con fallo en validación de DTD." },
		{ "50711", "Exportación de documento de "
				+ "PMML con fallo en validación de DTD." },
				
    /*
	 * ModelSeeker
	 */
	{ "50500", "El tipo de algoritmo \"{0}\" no está permitido. Debe ser del tipo \"modelSeeker\" para ClassificationFunctionSettings utilizado por ModelSeeker." },
	{ "50501", "El número de modelos que va a crear ModelSeeker es cero." },
	{ "50502", "Los nombres que utilizan el prefijo proporcionado \"{0}\" ya existen en una o más tablas de resultado." },
	{ "50503", "Parámetros de tarea de ModelSeeker no válidos \"{0}\"." },
	{	"50504", "ModelSeeker: MiningFunctionSettings \"{0}\" no encontrado." },
	{ "50505", "El resultado de ModelSeeker \"{0}\" ya existe." },
	{ "50506", "Tabla/vista: \"{0}.{1}\" no se ha encontrado o es inaccesible." },
	{ "50507", "No se ha encontrado el resultado de ModelSeeker \"{0}\"." },
	{	"50508", 	"El objeto de resultado de ModelSeeker \"{0}\" no se puede eliminar debido a un error: {1}." },
	{	"50509",	"El número de elementos en los umbrales singleton y pairwise debe ser el mismo que en la opción parallelPairs." },	
	{	"50510",	"El elemento de la posición {0} en la matriz \"{1}\" tiene un valor no válido. Los valores deben estar en el rango de {2} a {3}." },
	{	"50511",	"El elemento de la posición {0} en la matriz \"{1}\" tiene un valor no válido. Los valores deben ser un entero mayor que 0." },
	{	"50512",	"No se ha podido copiar la matriz proporcionada por el usuario para crear un objeto \"{0}\" debido al siguiente error: {1}." },
	{	"50513",	"El algoritmo en la posición {0} de la matriz de ModelSeekerClassificationAlgorithmSettings es de tipo \"{1}\" que no está soportado por ModelSeeker." },
	{	"50514",	"La matriz de algoritmos para ModelSeeker debe incluir al menos un elemento." },
	{	"50515", 	"No se puede eliminar el objeto de resultado de ModelSeeker \"{0}\" porque no se ha encontrado." },
	{	"50516", "No se ha podido leer la entrada en la posición {0} para el objeto de resultado de ModelSeeker {1} debido al error: {2}" },
	{	"50517", "No se ha podido leer {0} para la entrada en la posición {1} para el objeto de resultado de ModelSeeker {2} debido al error: {3}" },
	{	"50516", "No se ha podido leer el mejor identificador de modelo para el objeto de resultado de ModelSeeker {0}." },
	{	"50517", "No se ha podido leer el mejor identificador de modelo para el objeto de resultado de Model Seeker {0} debido al error: {1}" },	
	};
}
